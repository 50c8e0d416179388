/*
 * Turns byte arrays into zlib streams and back with java.util.zip. Each call makes its own
 * Deflater or Inflater and ends it before returning.
 */
package android.qjsg.ayx.zip;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib compression of the texts sent to and from the game server (Tools.getCompressString).
 */
public class ZipUtil {

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[1024];
		// One deflate call fills at most the 1024-byte buffer, so the loop runs until finish() has
		// taken effect and the whole stream is out.
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// A zero result while more input or an unsupplied preset dictionary is needed
				// means the stream stopped before its end marker; without this check the loop
				// would spin forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException("truncated data");
				}
				out.write(buf, 0, n);
			}
		} finally {
			// In finally, so the inflater's native memory is freed even when the exception above
			// is thrown.
			inflater.end();
		}
		return out.toByteArray();
	}
}
