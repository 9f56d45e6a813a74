package com.renrovo.android.offlinevideo.contentprotection.akamai.v1;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a URL path with an Akamai token: "[ip=IP~]st=START~exp=END~hmac=HEX", where HEX is the
 * HMAC of the same fields plus "~url=PATH", keyed with the hex shared secret. The token is
 * appended to the path as the given query parameter.
 */
public class URLTokenFactory {
    private final Algorithm algorithm = Algorithm.SHA256;

    /**
     * @param url the URL path (and query) to sign
     * @param queryStringParameter the name of the token's query parameter
     * @param windowSeconds how long the token stays valid from startTime
     * @param sharedSecret the shared secret, in hex
     * @param ip the client IP the token is bound to, or empty
     * @param startTime the start of validity, in seconds since the epoch
     * @throws IllegalArgumentException when the URL or secret is missing or the secret is not hex
     */
    public String generateURL(String url, String queryStringParameter, long windowSeconds, String sharedSecret, String ip, long startTime) {
        if (url == null || url.isEmpty() || sharedSecret == null || sharedSecret.isEmpty()) {
            throw new IllegalArgumentException("URL and shared secret are required");
        }
        StringBuilder token = new StringBuilder();
        if (ip != null && !ip.isEmpty()) {
            token.append("ip=").append(ip).append('~');
        }
        token.append("st=").append(startTime).append("~exp=").append(startTime + windowSeconds);
        String hmac = hmac(token + "~url=" + url, sharedSecret);
        token.append("~hmac=").append(hmac);
        return url + (url.indexOf('?') < 0 ? '?' : '&') + queryStringParameter + "=" + token;
    }

    private String hmac(String data, String hexKey) {
        String name = "Hmac" + algorithm.name();
        try {
            Mac mac = Mac.getInstance(name);
            mac.init(new SecretKeySpec(fromHex(hexKey), name));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("The shared secret is not hex");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("The shared secret is not hex");
            }
            bytes[i] = (byte) (hi * 16 + lo);
        }
        return bytes;
    }
}
