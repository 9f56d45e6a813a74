package com.renrovo.core.interfaces;

/**
 * Derives the signature key, the decryption key (salt) and its initial vector from a master key.
 */
public interface IGeneratorKeys {
	byte[] byteInitialVector(String keyValue);
	byte[] byteKeySignature(String keyValue);
	byte[] byteSalt(String keyValue);
	String hexInitialVector(String keyValue);
	String hexKeySignature(String keyValue);
	String hexSalt(String keyValue);
}
