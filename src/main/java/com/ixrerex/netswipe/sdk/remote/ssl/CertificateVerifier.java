package com.ixrerex.netswipe.sdk.remote.ssl;

import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

/**
 * Pins the OCR server: its certificate's SHA-1 thumbprint must be one of those given.
 */
class CertificateVerifier {

    private final List<String> thumbprints;

    /**
     * @param thumbprints upper-case hex SHA-1 thumbprints of the certificates trusted
     */
    CertificateVerifier(String... thumbprints) {
        // Backed by the given array; with no arguments the list is empty and every certificate is
        // rejected.
        this.thumbprints = Arrays.asList(thumbprints);
    }

    void checkSha1Thumbprint(X509Certificate certificate) throws CertificateException {
        String hex;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())) {
                // Two upper-case hex digits per byte, so a thumbprint is 40 characters and must
                // match in case.
                sb.append(String.format("%02X", b));
            }
            hex = sb.toString();
        } catch (Exception e) {
            // A missing SHA-1 digest or an unencodable certificate rejects the certificate too.
            throw new CertificateException(e);
        }
        if (!thumbprints.contains(hex)) {
            throw new CertificateException("SSL Certificate thumbprint " + hex + " is not trusted");
        }
    }
}
