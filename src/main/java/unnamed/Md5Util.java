/*
 * Computes MD5 digests of char arrays, strings, byte arrays or file contents and returns them as
 * 32-character lowercase hex, or null on failure.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util {

	/**
	 * Each char is narrowed to its low 8 bits. For example, 'A' (0x41) stays 0x41, but 'Ā' (0x100)
	 * becomes 0x00, so text outside Latin-1 hashes differently from its UTF-8 bytes.
	 */
	public static String md5Chars(char input[]) {
		byte[] inputBytes = new byte[input.length];
		for (int i = 0; i < input.length; i++) {
			inputBytes[i] = (byte) input[i];
		}
		return md5Bytes(inputBytes);
	}

	public static String md5Text(String inputStr) {
		return md5Chars(inputStr.toCharArray());
	}

	public static String md5Bytes(byte[] input) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(input);
			// 32位
			byte[] output = md5.digest();
			StringBuffer sb = new StringBuffer();
			for (int n = 0; n < output.length; n++) {
				// Masking turns the signed byte into 0 to 255. Values below 16 get a leading zero,
				// so 0x0a becomes "0a" and each byte yields two characters.
				int i = output[n] & 0xff;
				if (i < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(i));
			}

			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads the stream in 1024-byte chunks, so the whole file is never held in memory. A missing
	 * or unreadable file returns null.
	 */
	public static String md5File(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				md5.update(buf, 0, len);
			}

			is.close();

			// 32位
			byte[] output = md5.digest();
			StringBuilder sb = new StringBuilder();
			for (int n = 0; n < output.length; n++) {
				int i = output[n] & 0xff;
				if (i < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(i));
			}

			return sb.toString();

		} catch (Throwable e) {
			return null;
		}
	}

}
