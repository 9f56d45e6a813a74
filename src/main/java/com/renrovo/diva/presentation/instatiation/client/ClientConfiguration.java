/*
 * Loads a bundled binary resource, decrypts it with AES in CBC mode and parses the text into a map
 * from client ID to a settings URL and master key pair. The key and IV are not stored but
 * generated: the key from two fixed seeds, the IV from the key's last two bytes. All of this runs
 * once in the private constructor, reached through getInstance; afterwards the map is only read,
 * by ID lookup or by listing its keys.
 */
package com.renrovo.diva.presentation.instatiation.client;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class ClientConfiguration {
	
	private static final String RAW_RESOURCE_NAME = "res/raw/settings_spec.bin";

	private static final int TEMP_BUFFER_SIZE = 256;

	// Seeds and length of the generated key sequence.
	private static final int KEY_INIT1 = 0;
	private static final int KEY_INIT2 = 1;
	private static final int KEY_LENGTH = 16;
	/**
	 * One entry per line: a word-character ID, then two comma-separated tokens containing no
	 * spaces or commas, with optional spaces around the commas.
	 */
	private static final String CONFIGURATION_LINE_FORMAT = "\\s*(\\w+)\\s*,\\s*([^\\s,]+)\\s*,\\s*([^\\s,]+)";

	// Singleton instance
	private static ClientConfiguration instance;

	// Configuration Objects per Client
	private HashMap<String, ConfigurationPair> configurations = new HashMap<String, ClientConfiguration.ConfigurationPair>();
	
	
	private ClientConfiguration() throws IOException {
		byte[] targetFSeq = getFSequence(KEY_INIT1, KEY_INIT2, KEY_LENGTH);
		// Bytes are signed in Java, so seeds taken from the key are sign-extended when widened to
		// int.
		byte[] targetIv = getFSequence(targetFSeq[14], targetFSeq[15], KEY_LENGTH);
		byte[] data = readConfiguration(RAW_RESOURCE_NAME);
		String decryptedData = decrypt(targetFSeq, targetIv, data);
		// If decryption fails, decrypt returns null and the map simply stays empty instead of the
		// constructor throwing.
		extractConfigurations(decryptedData);
		test=decryptedData;
	}
	
	/**
	 * Lines are trimmed, lines starting with # or not fully matching the pattern are skipped
	 * silently, and a repeated ID overwrites the earlier entry; e.g. "alpha , cfg.json , main"
	 * maps alpha to the pair (cfg.json, main).
	 */
	private void extractConfigurations(String decryptedData) {
		Pattern lineRegExpr = Pattern.compile(CONFIGURATION_LINE_FORMAT);
		if(decryptedData != null) {
			// 1) Split the content per line
			String lines[] = decryptedData.split("\\n");
			// 2) For each line parse the content
			for(String line : lines) {
				line = line.trim();
				if(line.startsWith("#")) continue;
				Matcher m = lineRegExpr.matcher(line);
				if(!m.matches()) continue;
				String key = m.group(1);
				String settingsURL = m.group(2);
				String masterKey = m.group(3);
				configurations.put(key, new ConfigurationPair(settingsURL,masterKey));
			}
		}
	}

	// Generates a Fibonacci-like byte sequence used for the key and the IV.
	private final byte[] getFSequence(int v1, int v2, int length) {
		// v1 and v2 are local copies; each step sets v1 to v1 + v2 + 1, shifts the old v1 into v2
		// and stores the highest non-zero byte of the new v1.
		byte[] out = new byte[length];
		for (int i = 0; i < length; i++) {
			int previous = v1;
			v1 = v1 + v2 + 1;
			out[i] = bytefromInt(v1);
			v2 = previous;
		}

		return out;
	}

	/**
	 * If construction throws, the field stays null and the next call retries the whole read,
	 * decrypt and parse.
	 */
	public static ClientConfiguration getInstance() throws IOException {
		if (instance == null)
			instance = new ClientConfiguration();
		
		return instance;
	}
	
	/**
	 * A missing resource and any read or close failure all surface as an IOException with a fixed
	 * message, dropping the original cause.
	 */
	private byte[] readConfiguration(String rawResourceName) throws IOException {
		ByteArrayOutputStream baos = null;
		InputStream is = null;
		try {
			byte[] buffer = new byte[TEMP_BUFFER_SIZE];
			
			baos = new ByteArrayOutputStream();
			is = getClass().getClassLoader().getResourceAsStream(rawResourceName);
			if (is == null)
				throw new FileNotFoundException(rawResourceName);
			int bytesRead = 0;
			while ((bytesRead = is.read(buffer)) != -1) {
				baos.write(buffer, 0, bytesRead);
			}
		} catch (FileNotFoundException e) {
			throw new IOException("Error: Configuration descriptor not found");
		} catch (IOException e) {
			throw new IOException("Error: I/O Exception reading the configuration file");
		} finally {
			try {
				if(baos != null) baos.close();
			} catch (IOException e) {
				throw new IOException("Error: I/O Exception reading the configuration file");
			}
			try {
				if(is != null) is.close();
			} catch (IOException e) {
				throw new IOException("Error: I/O Exception reading the configuration file");
			}
		}
		
		return baos.toByteArray();
	}
	
	
    /**
     * Any failure, such as a wrong key or bad padding, yields null instead of an exception; the
     * plaintext is decoded with the platform default charset.
     */
    public String decrypt(final byte[] key, final byte[] iv, final byte[] encryptedData) {
        byte[] data = null;

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            data = cipher.doFinal(encryptedData);

            if(data==null)
            	return null;
        } catch (Exception e) {
            return null;
        }

        return new String(data);
    }

    /**
     * Unknown IDs, including null since no parsed key is null, throw IllegalArgumentException
     * rather than returning null.
     */
    public ConfigurationPair getConfigurationFor(String clientID) throws IllegalArgumentException {
    	ConfigurationPair ris = configurations.get(clientID);
    	
    	if(ris==null) {
    		throw new IllegalArgumentException("Configuration key'"+clientID+"' not found!");
    	} 
    	return ris;
    }
    
    /**
     * Returns a new array in HashMap iteration order, which is unspecified; it is empty when
     * nothing was parsed.
     */
    public String[] getConfigurationKeys() {
    	Set<String> keys = configurations.keySet();
    	return keys.toArray(new String[keys.size()]);
    }
    
    public class ConfigurationPair {
    	/**
    	 * The URL to the settings file for a given
    	 * configuration.
    	 */
    	String settingsURL;
    	
    	/**
    	 * The name of the configuration to load.
    	 */
    	String masterKey;
    	
    	ConfigurationPair(String settingsURL, String masterKey) {
    		this.settingsURL = settingsURL;
    		this.masterKey = masterKey;
    	}
    }
    private String test;
    public String getTest(){ return test;}

    
    /*
     * Returns the most significant non-zero byte of an integer
     */
    private final byte bytefromInt(int val) {
        // For example 0x1234 gives 0x12, and a negative value always gives its top byte, since
        // that byte is non-zero.
        byte t3 = (byte)(val >>> 24);
        byte t2 = (byte)(val >>> 16);
        byte t1 = (byte)(val >>> 8);
        byte t0 = (byte)(val);
        if (t3 != 0) return t3;
        if (t2 != 0) return t2;
        if (t1 != 0) return t1;
        return t0;
}

}
