/*
 * A multipart entity whose writeTo wraps the output stream in a counting filter, which calls the
 * listener with the running byte total after every write.
 */
package org.selrivo.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/** A multipart body that reports, while it is written, how many bytes have gone out; it is sent once, never retried. */
public class CustomMultiPartEntity extends MultipartEntity {
	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isRepeatable() {
		// Returning false tells the HTTP client that this body cannot be written a second time for
		// a retry.
		return false;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			long transferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// This override passes a block on whole; FilterOutputStream's default would split
				// it into single-byte writes. Totals are cumulative: writes of 4096 and then 100
				// bytes report 4096, then 4196.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.transferred(++transferred);
			}
		});
	}
}
