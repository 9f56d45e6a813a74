/*
 * Checks content against an HMAC-SHA1 signature embedded in it. The text between "<!--DivaS:" and
 * "-->" is the expected value, and the HMAC key is the first 20 bytes of the SHA-256 digest of the
 * master key. The text that findContent returns for the start tag is signed and compared as Base64
 * with the expected value. The last extracted signature stays in a field between calls.
 */
package com.renrovo.playback.bootstrap;

import android.util.Base64;
import android.util.Log;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IFinderContent;
import com.renrovo.core.interfaces.IGeneratorKeys;
import com.renrovo.core.interfaces.ISignatureCheck;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureCheck implements ISignatureCheck {

    @IInjector.Inject
    private IFinderContent finderContent;

    @IInjector.Inject
    private IGeneratorKeys generatorKeys;

    private String signature = "";

    private final static String startTag = "<!--DivaS:";
    private final static String endTag = "-->";
    private static final String algo_HMAC = "HmacSHA1";

    private String encodeContentWithHMAC(final byte[] key, final String content) throws SignatureException {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, algo_HMAC);
            Mac mac = Mac.getInstance(algo_HMAC);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(content.getBytes("UTF-8"));
            // Base64.DEFAULT inserts line breaks, so they are removed to allow comparison with the
            // single-line tag value.
            String encoded = Base64.encodeToString(rawHmac, Base64.DEFAULT).replace("\n","");
            Log.d("HMAC","HMAC computed");
            return encoded;
        } catch (Exception e) {
            // Any failure (bad key, algorithm or charset) is rethrown as SignatureException
            // carrying only the message.
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
    }

    @Override
    public boolean checkSignature(final String content, final String masterKey) {
        // The expected signature comes from the content's own tag.
        signature = finderContent.findBetweenTags(startTag, endTag, content);

        String checkedKey = "";
        byte[] calculatedKey;
        try {
            calculatedKey = generatorKeys.byteKeySignature(masterKey);
            String newContent = finderContent.findContent(startTag,content);
            checkedKey = encodeContentWithHMAC(calculatedKey, newContent);

        } catch (SignatureException e) {
            Log.e("Signature","Exception to extract signature from tags");
            e.printStackTrace();
        }
        // An exact string comparison of the computed Base64 HMAC with the tag text.
        if (checkedKey.equals(signature))
            return true;
        else
            return false;
    }
}
