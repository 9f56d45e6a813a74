/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, using a 16-byte key and the given
 * IV. It returns the UTF-8 plaintext, or null on any failure.
 */
package com.renrovo.playback.bootstrap;

import android.util.Base64;

import com.renrovo.core.interfaces.IDecryptionAES;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptAES implements IDecryptionAES {

    public String decryptWithAES (String encryptedString, byte[] text, byte[] iv)
    {
        // Empty input or a null key or IV gives null before any decoding.
        if(encryptedString.equals("") || iv == null ||text == null)
            return null;

        byte[] result;
        try {
            // Invalid Base64 makes decode throw, and that is turned into null.
            result = Base64.decode(encryptedString, Base64.DEFAULT);
        }catch(Exception e)
        {
            return null;
        }

        // Only 16-byte keys are accepted; a 24- or 32-byte key also returns null.
        if(text.length != 16)
            return null;

        try {
            SecretKeySpec skc = new SecretKeySpec(text, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skc, new IvParameterSpec(iv));

            // A wrong key or IV normally surfaces here as a padding failure, which the catch below
            // turns into null.
            byte[] decrypted = cipher.doFinal(result);

            return new String(decrypted,"UTF-8");
        }
        catch(UnsupportedEncodingException e) {
            return null;
        }
        catch(Exception e) {
            return null;
        }

    }
}
