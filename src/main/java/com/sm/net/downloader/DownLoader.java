/*
 * Downloads one HTTP resource to a local file and reports progress to an IOnFileDownload listener.
 * downLoadFile does the transfer on the thread that calls it, in 512-byte reads, and keeps the
 * reported length and the byte count in the fileLen and downloadedBytes fields. It posts progress
 * messages to handler, which reads those fields when each message runs and calls onDownload on the
 * thread that built the DownLoader. The cancel flag is checked before each read, and the listener
 * and byte count are replaced at the start of each downLoadFile call.
 */
package com.sm.net.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoader
{

    /**
     * DOWNLOADERR, LOAD_SETTINGS_FILE_FAIL, NO_APK_URL, UNZIP_DATA_FAIL and NO_NEED_UPDATE each
     * make handler call onException with error code 0; CURRENTDOWNKB makes it call onDownload.
     */
    final int NO_NEED_UPDATE = 897;
    final int DOWNLOADERR = 700;
    final int LOAD_SETTINGS_FILE_FAIL = 701;
    final int NO_APK_URL = 702;
    final int UNZIP_DATA_FAIL = 703;
    final int CURRENTDOWNKB = 706;
    final int CANCELLPROGRESSINO = 602;

    Context context;
    IOnFileDownload mIOnFileDownload;
    /**
     * Stays set across downLoadFile calls until setCancel(false), so a later call with the flag
     * still true stops before its first read and returns false.
     */
    boolean cancel;
    boolean    AllErrorAndbussinsBroken = false;
    /**
     * Length from getContentLength, which is -1 when the response gives none; passed to onDownload
     * as totalLen.
     */
    int        fileLen            = 0;
    int        downloadedBytes    = 0;
    public DownLoader( Context context )
    {
        super();
        downloadedBytes = 0;
        fileLen = 0;
        setCancel( false );
        AllErrorAndbussinsBroken = false;
        setContext( context );
    }

    /**
     * Returns true only when the response code is below 400 and the read loop ends without cancel.
     * Any existing file at localFileName is deleted first. IOException (also a stream that ends
     * before the reported length) and MalformedURLException return false with no callback.
     */
    public boolean downLoadFile( final String httpUrl, final String localFileName,
                             final IOnFileDownload onFileDownload )
    {
        boolean DownloadOK = false;
        mIOnFileDownload = onFileDownload;
        downloadedBytes = 0;
        File file = new File( localFileName );
        try
        {

            // Missing parent directories are made first so that the FileOutputStream can create
            // the file.
            File parrentF = file.getParentFile();
            if ( !parrentF.exists() )
            {
                parrentF.mkdirs();
            }
            if ( file.exists() )
            {// 删除本地存在的文件
                file.delete();
            }

            URL url = new URL( httpUrl );
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try
            {
                conn = (HttpURLConnection)url.openConnection();
                is = conn.getInputStream();
                fos = new FileOutputStream( file );
                byte[] buf = new byte[512];
                conn.connect();
                double count = 0;
                int numRead;
                int  noChangeCount = 0;
                if ( conn.getResponseCode() >= 400 )
                {
                    DownloadOK = false;
                } else
                {
                    if ( is != null )
                    {
                        fileLen = conn.getContentLength();
                        // This first message tells the listener the total length before any read;
                        // like every progress message, it shows the counts current when handler
                        // runs it.
                        handler.sendEmptyMessage( CURRENTDOWNKB );
                        // count is never changed inside the loop, so the loop ends only through a
                        // break or a thrown exception.
                        while ( count <= 100 )
                        {
                            if ( isCancel() )
                            {
                                break;
                            }
                            if ( is != null )
                            {
                                numRead = is.read( buf );
                                // read() returns -1 at end of stream; the loop stops there once
                                // the byte total has reached the reported length, else it fails.
                                if ( numRead <= 0 && downloadedBytes >= fileLen )
                                {
                                    break;
                                }
                                // Example: with fileLen 1000 and a stream that ends after 800
                                // bytes, read gives -1 with 800 < 1000, and the throw makes
                                // downLoadFile return false; with fileLen -1, the first end of
                                // stream takes the break above.
                                if ( numRead < 0 )
                                {
                                    throw new IOException( "stream ended at " + downloadedBytes + " of " + fileLen );
                                }
                                fos.write( buf, 0, numRead );
                                // Counts bytes from 0 on each call.
                                downloadedBytes += numRead;
                                // With the 512-byte buffer, 20 reads come to at most 10240 bytes
                                // between progress messages.
                                noChangeCount++;
                                // report progress every 20 reads and when the download is complete
                                if ( noChangeCount % 20 == 0 || downloadedBytes == fileLen )
                                {
                                    handler.sendEmptyMessage( CURRENTDOWNKB );
                                }
                            } else
                            {
                                break;
                            }
                        }
                        // A cancelled loop leaves DownloadOK false, yet onFileDownload below is
                        // still called with the partly written file.
                        if ( !this.isCancel() )
                        {
                            DownloadOK = true;
                        }
                        if (mIOnFileDownload != null) {
                            mIOnFileDownload.onFileDownload( localFileName, httpUrl);
                        }
                    }
                }
            } catch ( IOException e )
            {
            } finally
            {
                // Closed on every path, an error's too.
                try
                {
                    if ( fos != null ) fos.close();
                    if ( is != null ) is.close();
                } catch ( IOException e )
                {
                }
                if ( conn != null ) conn.disconnect();
            }
        } catch ( MalformedURLException e )
        {
        }
        return DownloadOK;
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext( Context context )
    {
        this.context = context;
    }

    public boolean isCancel()
    {
        return cancel;
    }

    /**
     * Setting true stops downLoadFile at its next check before a read, at most one 512-byte buffer
     * later.
     */
    public void setCancel( boolean cancel )
    {
        this.cancel = cancel;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the DownLoader, which must have one, such as the main thread. onDownload and
     * onException run there, while onFileDownload is called directly on the thread running
     * downLoadFile.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            switch ( msg.what )
            {
                case DOWNLOADERR:
                    if(mIOnFileDownload != null) {
                        mIOnFileDownload.onException( 0, "文件下载失败");
                    }
                    break;
                case LOAD_SETTINGS_FILE_FAIL:
                    if(mIOnFileDownload != null) {
                        mIOnFileDownload.onException( 0, "");
                    }
                    break;
                case NO_APK_URL:
                    if (mIOnFileDownload != null) {
                        mIOnFileDownload.onException( 0, "");
                    }
                    break;
                case UNZIP_DATA_FAIL:
                    if(mIOnFileDownload != null) {
                        mIOnFileDownload.onException( 0, "");
                    }
                    break;
                case NO_NEED_UPDATE:
                    if (mIOnFileDownload != null) {
                        mIOnFileDownload.onException( 0, "");
                    }
                    break;
                case CURRENTDOWNKB: {
                    if (mIOnFileDownload != null) {
                        // Several queued messages may report the same count, since each reads the
                        // fields when it is handled rather than when it was sent.
                        mIOnFileDownload.onDownload( downloadedBytes, fileLen);
                    }
                    break;
                }
            }
        }
    };

}
