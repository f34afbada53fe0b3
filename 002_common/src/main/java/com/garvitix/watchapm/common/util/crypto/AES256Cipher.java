/*
 * Encrypts and decrypts UTF-8 strings with AES/CBC/PKCS5Padding, passing ciphertext as Base64; key
 * and IV both derive from one key string, and each call builds its own Cipher.
 */
package com.garvitix.watchapm.common.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <b>AES-256 암복호화</b>
 * <p>
 * 32자리 키(appProp 의 aes256.key)로 AES/CBC/PKCS5Padding 암호화하고 Base64 문자열로 주고받는다.
 * IV 는 키의 앞 16자리.
 * </p>
 */
public class AES256Cipher {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final SecretKeySpec keySpec;

	private final IvParameterSpec ivSpec;

	public AES256Cipher(String key) {
		// 32 UTF-8 bytes give AES-256; 16 or 24 give smaller keys, and other lengths make init
		// throw InvalidKeyException.
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		this.keySpec = new SecretKeySpec(keyBytes, "AES");
		// A key shorter than 16 characters throws StringIndexOutOfBoundsException here, and
		// multibyte characters in the first 16 make the IV longer than 16 bytes, which init
		// rejects.
		this.ivSpec = new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 암호화
	 */
	public String aesEncode(String str) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		byte[] encrypted = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	/**
	 * 복호화
	 */
	public String aesDecode(String str) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		// Invalid Base64 throws IllegalArgumentException, outside the declared
		// GeneralSecurityException.
		byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(str));
		return new String(decrypted, StandardCharsets.UTF_8);
	}
}
