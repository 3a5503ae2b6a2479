/*
 * Reverses text that was gzipped and then Base64-encoded.
 */
package kd.mpscmm.mscommon.writeoff.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

public class GZipUtils {

	/**
	 * Base64 text of gzip bytes to the UTF-8 string.
	 */
	public static String decompressStr(String compressed) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Text that is not valid Base64 throws IllegalArgumentException. Base64 that is not gzip
		// throws IOException from the stream constructor.
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(compressed)))) {
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream. It can return 0 only for an empty buffer, and this
			// buffer is never empty.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
