package com.renrovo.core.interfaces;

/**
 * Decrypts a Base64 text; null when it fails.
 */
public interface IDecryptionAES {
	String decryptWithAES(String encryptedString, byte[] key, byte[] iv);
}
