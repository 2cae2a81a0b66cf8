package kr.ac.alvinix.library;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256(CBC) 암호화. 호출하는 쪽이 준 키를 쓰고, 결과는 URL에 넣을 수 있는 Base64 문자열이다.
 */
public class AES256Cipher {

	public static String AES_Encode(String str, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
		return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
