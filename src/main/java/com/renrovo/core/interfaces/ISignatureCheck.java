package com.renrovo.core.interfaces;

/**
 * Checks the signature a document carries against its content.
 */
public interface ISignatureCheck {
	boolean checkSignature(String content, String masterKey);
}
