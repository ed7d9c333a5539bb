/*
 * Makes DES keys and encrypts or decrypts byte arrays with them. encrypt and decrypt each build a
 * new Cipher and turn the raw key bytes into a SecretKey through toKey. The class keeps no state
 * and cannot be instantiated.
 */
package com.norrefen.bluetooth.netwok.utils;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over javax.crypto. Keys are the 8 raw key bytes.
 */
public class DESCoder {

	private static final String KEY_ALGORITHM = "DES";
	private static final String CIPHER_ALGORITHM = "DES/ECB/PKCS5Padding";

	private DESCoder() {
	}

	/**
	 * A fresh random key, 8 bytes long.
	 */
	public static byte[] initkey() throws Exception {
		KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
		// DES takes 56 key bits; the encoded key is still 8 bytes, with one parity bit in each
		// byte.
		kg.init(56);
		SecretKey secretKey = kg.generateKey();
		return secretKey.getEncoded();
	}

	private static SecretKey toKey(byte[] key) throws Exception {
		// DESKeySpec reads the first 8 bytes of key and throws InvalidKeyException when fewer than
		// 8 are given.
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
		return keyFactory.generateSecret(dks);
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
		// PKCS5 padding always adds 1 to 8 bytes, so 5 input bytes give 8 output bytes and 8 give
		// 16.
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, toKey(key));
		// Input whose length is not a multiple of 8 throws IllegalBlockSizeException; bad padding
		// after decryption throws BadPaddingException.
		return cipher.doFinal(data);
	}
}
