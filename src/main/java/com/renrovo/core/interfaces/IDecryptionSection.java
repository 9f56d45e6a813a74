package com.renrovo.core.interfaces;

/**
 * Replaces the encrypted blocks of a document by their plain text; null when one fails.
 */
public interface IDecryptionSection {
	String checkDecryptedSection(String values, String passphrase);
}
