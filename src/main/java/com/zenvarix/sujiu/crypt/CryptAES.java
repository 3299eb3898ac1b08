/*
 * Reverses each step in decrypt: Base64 decode, AES decrypt, then UTF-8 decode. encrypt wraps
 * cipher errors in IllegalStateException, so its callers handle no checked exception. decrypt lets
 * any failure propagate to the caller, such as malformed Base64 or a bad padding check.
 */
package com.zenvarix.sujiu.crypt;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密 (AES/ECB/PKCS5Padding, 固定 16 字节密钥), 密文用 Base64 (NO_WRAP) 表示, 便于存入数据库
 */
public class CryptAES {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final byte[] KEY = "zenvarix_cart_k1".getBytes(Charset.forName("UTF-8"));
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// NO_WRAP keeps the output on one line, and decrypt must decode with the same flag.
			return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (java.security.GeneralSecurityException e) {
			// AES/ECB/PKCS5Padding 总是可用, 固定密钥长度合法
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String enText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		// Base64.decode throws IllegalArgumentException on malformed input before the cipher runs.
		return new String(cipher.doFinal(Base64.decode(enText, Base64.NO_WRAP)), UTF8);
	}
}
