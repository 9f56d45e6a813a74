/*
 * Derives key material from a master key string by hashing it with SHA-256 and slicing either the
 * 32-byte digest or its 64-character lowercase hex form into salt, signature-key and
 * initial-vector pieces. Each public method given a non-null key rehashes it through
 * hashMasterKey, which stores the results in the shared fields hash and keyHashed, and then slices
 * those fields. The fields therefore always hold the hash of the last non-null key passed to any
 * method, and all callers of one instance share them.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.core.interfaces.IGeneratorKeys;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class GeneratorKeys  implements IGeneratorKeys {

    /**
     * Raw 32-byte digest of the most recent key; the byte methods copy from it immediately after
     * hashMasterKey refills it.
     */
    byte[] hash;
    /**
     * Starts empty; the hex methods return it unchanged when given null, so their result is then
     * "" or the previous key's hex hash.
     */
    String keyHashed = "";

    private String hashMasterKey(String keyValue) {
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-256");
            hash = md.digest(keyValue.getBytes("UTF-8"));
            // BigInteger(1, ...) reads the digest as positive, so no minus sign appears. %064x
            // pads with leading zeros, so a digest starting with byte 0x0A still yields exactly 64
            // characters.
            keyHashed = String.format("%064x", new BigInteger(1, hash));
            return keyHashed;
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    /**
     * Turns each pair of hex digits into one byte, e.g. "0aff" gives {0x0A, (byte) 0xFF}. An
     * odd-length input makes charAt(i + 1) throw StringIndexOutOfBoundsException.
     */
    public byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    @Override
    public byte[] byteInitialVector(String keyValue) {
        if (keyValue == null)
            return null;
        hashMasterKey(keyValue);
        // Bytes 16 to 31, the second half of the digest, giving 16 bytes.
        byte[] IV = Arrays.copyOfRange(hash, 16, 32);
        return IV;
    }

    @Override
    public byte[] byteKeySignature(String keyValue) {
        if (keyValue == null)
            return null;
        hashMasterKey(keyValue);
        // First 20 bytes; SignatureCheck uses them as its HMAC key.
        byte[] key = Arrays.copyOfRange(hash, 0, 20);
        return key;
    }

    @Override
    public byte[] byteSalt(String keyValue) {
        if (keyValue == null)
            return null;
        hashMasterKey(keyValue);
        // First 16 bytes, so the salt is a prefix of the signature key.
        byte[] salt = Arrays.copyOfRange(hash, 0, 16);
        return salt;
    }

    @Override
    public String hexInitialVector(String keyValue) {
        if (keyValue == null)
            return keyHashed;
        hashMasterKey(keyValue);
        // Hex characters 32 to 63 encode the same 16 bytes that byteInitialVector returns.
        String IV = keyHashed.substring(32, 64);
        return IV;
    }

    @Override
    public String hexKeySignature(String keyValue) {
        if (keyValue == null)
            return keyHashed;
        hashMasterKey(keyValue);
        // Forty hex characters encode the same 20 bytes that byteKeySignature returns.
        String key = keyHashed.substring(0, 40);
        return key;
    }

    @Override
    public String hexSalt(String keyValue) {
        if (keyValue == null) {
            return keyHashed;
        }
        hashMasterKey(keyValue);
        String salt = keyHashed.substring(0, 32);
        return salt;
    }
}
