/*
 * Checks that AES256Cipher round-trips a string. The encoded form must differ from the input and
 * decode back with the same key, while decoding with a different key throws
 * GeneralSecurityException.
 */
package com.garvitix.watchapm.common.util.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.GeneralSecurityException;

import org.junit.Test;

/**
 * A collector password is stored AES-encoded (ServerController) and decoded for the login (WatchSvrServiceImpl).
 */
public class AES256CipherTest {

	private static final String KEY = "mfSMYRSjPlaphwbHeIi6mw723LRnIU9b";

	@Test
	public void storedPasswordDecodesBack() throws Exception {
		String stored = new AES256Cipher(KEY).aesEncode("admin");

		assertNotEquals("admin", stored);
		// A new instance does the decoding, so only the key links the encoding to the decoding.
		assertEquals("admin", new AES256Cipher(KEY).aesDecode(stored));
	}

	@Test(expected = GeneralSecurityException.class)
	public void otherKeyCannotDecode() throws Exception {
		String stored = new AES256Cipher(KEY).aesEncode("admin");

		new AES256Cipher("0123456789abcdef0123456789abcdef").aesDecode(stored);
	}
}
