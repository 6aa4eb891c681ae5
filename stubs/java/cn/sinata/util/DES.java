// Stand-in for the maker's DES utility: real DES/ECB/PKCS5Padding with one key, Base64 text without line breaks.
package cn.sinata.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
	private static final byte[] KEY = "zsyct#01".getBytes(StandardCharsets.UTF_8);

	public static String encryptDES(String plain) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decryptDES(String cipherText) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(cipherText));
		return new String(out, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		return c;
	}
}
