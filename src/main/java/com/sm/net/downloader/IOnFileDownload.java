/*
 * Callbacks a DownLoader makes for progress, finished downloads and errors.
 */
package com.sm.net.downloader;

public interface IOnFileDownload {
	void onException( int errorCode, String errotMsg );

	void onDownload( int curDownload, int totalLen );

	void onFileDownload( String fileName, String downloadUrl);
}
