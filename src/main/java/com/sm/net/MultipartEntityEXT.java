package com.sm.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that reports the bytes written so far to its listener.
 */
public class MultipartEntityEXT extends MultipartEntity {

	public interface ProgressListener {
		void onProgress(long transferedBytes, long totalBytes);
	}

	private final ProgressListener listener;

	public MultipartEntityEXT(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		final long total = getContentLength();
		super.writeTo(new FilterOutputStream(outstream) {
			long transfered;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				transfered += len;
				listener.onProgress(transfered, total);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transfered++;
				listener.onProgress(transfered, total);
			}
		});
	}
}
