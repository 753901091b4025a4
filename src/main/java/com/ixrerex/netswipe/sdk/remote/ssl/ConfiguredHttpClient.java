package com.ixrerex.netswipe.sdk.remote.ssl;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The http client of the remote calls: the given parameters (no proxy, timeouts), plain http and
 * https whose server chain must be two or more certificates long and whose certificate is pinned.
 * The pinned thumbprints are not in these sources, so no https server is trusted.
 */
public class ConfiguredHttpClient extends DefaultHttpClient {

    public ConfiguredHttpClient(HttpParams params) {
        super(params);
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and random source take the platform defaults.
            context.init(null, new TrustManager[]{new CertificateChainTrustManager(new CertificateVerifier(), this)}, null);
            registry.register(new Scheme("https", new SSLSocketFactory(context.getSocketFactory()), 443));
        } catch (Exception e) {
            // A TLS setup failure makes the client unusable instead of leaving only plain http.
            throw new IllegalStateException(e);
        }
        // Thread-safe manager, so several threads can share one client.
        return new ThreadSafeClientConnManager(getParams(), registry);
    }
}
