package android.qjsg.ayx.zip;

import java.util.Base64;

/**
 * Base64 text form of the compressed bytes (Tools.getCompressString).
 */
public class HBase64 {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}
}
