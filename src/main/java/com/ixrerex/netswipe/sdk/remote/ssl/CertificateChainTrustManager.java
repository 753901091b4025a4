/*
 * Accepts a server certificate chain only when it holds at least two certificates and the first
 * passes the verifier's SHA-1 thumbprint check; client chains are not checked.
 */
package com.ixrerex.netswipe.sdk.remote.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class CertificateChainTrustManager implements X509TrustManager
{
	final CertificateVerifier verifier;
	final ConfiguredHttpClient trustConfig;

	CertificateChainTrustManager(CertificateVerifier verifier, ConfiguredHttpClient trustConfig)
	{
		this.verifier = verifier;
		this.trustConfig = trustConfig;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	{
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// the chain needs to be 2 or longer
		if (chain.length < 2)
			throw new CertificateException("SSL Certificate Chain is not sufficient");
		// chain[0] is the server's own certificate, and any exception the verifier throws
		// propagates and fails the handshake.
		verifier.checkSha1Thumbprint(chain[0]);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}
}
