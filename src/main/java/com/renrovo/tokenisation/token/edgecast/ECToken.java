/*
 * Builds EdgeCast-style tokens: generateToken assembles the query fields, encrypt prefixes them
 * with an ec_secure length marker and trims trailing whitespace, and enCryptBlowfishCfb encrypts
 * the result with Blowfish in CFB mode and hex-encodes it.
 */
package com.renrovo.tokenisation.token.edgecast;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ECToken {

    /**
     * CFB with NoPadding gives ciphertext as long as the plaintext bytes, so the hex output is
     * twice that length; an exception in doFinal leads to an empty string. The key is the string's
     * bytes in the platform's default charset.
     */
    private String enCryptBlowfishCfb(String PlainText, String Key)  {
        // Blowfish uses an 8 byte IV, all zeros here
        byte ivBytes[] = {0x00, 0x00, 0x00, 0x00,
        		0x00, 0x00, 0x00, 0x00};
        SecretKeySpec keySpec = new SecretKeySpec(Key.getBytes(), "Blowfish");

        // Encryption Routine
        Cipher c = null;
        try {
			c = Cipher.getInstance("Blowfish/CFB/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
            
        try {
			c.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
            
		try {
			return bytesToHex(c.doFinal(PlainText.getBytes()));
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

        return "";
    }

    /**
     * Removes at most one trailing occurrence of the character; null and empty strings come back
     * unchanged.
     */
    private String trimEnd(String data, char charToTrim)
    {
        if (data != null)
        {
            if( data.length() > 0 )
            {
            	int len = data.length();
                final char lastChar = data.charAt(len -1);
                if (lastChar == charToTrim)
                    return data.substring(0, len -1);
            }
        }
        return data;
    }

    /**
     * Emits two lowercase hex digits per byte, masking with 0xff so a negative byte such as -1
     * becomes ff and a small one such as 10 gets a leading 0, giving 0a.
     */
    public static String bytesToHex(byte[] in) {
        if (in == null) return null;
        String retStr = "";
        for (int i = 0; i < in.length; i++) {
            if ((in[i] & 0xff) < 0x10) {
                retStr += "0" + Integer.toHexString((in[i] & 0xff));
            } else {
                retStr += Integer.toHexString((in[i] & 0xff));
            }
        }
        return retStr;
    }

    private String zeroPad(int num, int size) {
        String padded = "" + num;
        while (padded.length() < size) {
            padded = "0" + padded;
        }
        return padded;
    }

    public String encrypt(String token, String BF_KEY) {
        
        String Token = token;
        // Over-long input returns null rather than a token.
        if (Token.length() > 512) {
            Log.d("ECToken","Exceeds maximum of 512 characters.");
            return null;
        }

        // Replaces '###' with leading zeros/length of token.
        Token = "ec_secure=###&" + Token.replace("ec_secure=1&", "").replace("ec_secure=1", "");
        
        // The length is taken while ### is still present, so three digits replace three characters
        // and the count stays exact: for ec_url_allow=/a&ec_expire=100 (29 chars) the prefixed
        // string is 43 long, giving ec_secure=043&.
        Token = Token.replace("###", zeroPad( Token.length(), 3));
        
        Token = trimEnd(Token, ' ');
        Token = trimEnd(Token, '\n');
        Token = trimEnd(Token, '\r');
        
        Log.d("ECToken","Token before encryption: " + Token);

        String result = enCryptBlowfishCfb(Token, BF_KEY);
        Log.d("ECToken","result: " + result);

        return result;
    }
    
    public String generateToken(String words_To_Protect, long Start, String BF_KEY, long time_Out, String client_IP) {
    	String Token = "";
    	Token = Token + "ec_url_allow=" + words_To_Protect;
        // The expiry is the start plus the timeout, in whatever units the caller passes; an empty
        // client_IP leaves out ec_clientip.
        long endtime = Start + time_Out;
        Token = Token + "&ec_expire=" + endtime;

        if (!"".equals(client_IP)) {
            Token = Token + "&ec_clientip=" + client_IP;
        }

        return encrypt(Token, BF_KEY);
    }
}
