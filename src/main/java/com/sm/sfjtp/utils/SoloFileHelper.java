/*
 * Manages per-song files under the app's internal files directory. It downloads an archive to
 * solofiles/<name>, unzips it to solofiles/unzip/<name>, parses info.json there into
 * TrackFileInfo, and resolves the asset names it lists under assets/. Every path built from a song
 * or asset name passes isInsideDir against its base directory before use; names that escape it
 * yield null, false or an error state. Downloading runs through OkHttpUtil callbacks, unzipping
 * runs on a new thread, and progress goes through SoloFileDownloadListener states.
 */
package com.sm.sfjtp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenbenia.utils.FileUtils;
import com.fenbenia.utils.GsonUtils;
import com.fenbenia.utils.OkHttpUtil;
import com.fenbenia.utils.ZIPUtils;
import com.sm.sfjtp.bean.track.TrackFile;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.bean.trackfile.ImageScoreFile;
import com.sm.sfjtp.bean.trackfile.TrackFileInfo;
import com.sm.sfjtp.inter.OnDownloadListener;
import com.sm.sfjtp.inter.UpZipFileCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoloFileHelper {

    /**
     * Selector codes for getFileDir; any other value gives the bare files directory.
     */
    public static final int DIR_SOLO_DOWNLOAD = 4098;
    public static final int DIR_SOLO_UNZIP = 4099;

    public static TrackFileInfo loadTrackFile(Context context, TrackInfo trackInfo) {
        return loadTrackFile(context, trackInfo.getName());
    }

    public static TrackFileInfo loadTrackFile(Context context, String songName) {
        if (exitsSoloFileDir(context, songName)) {
            String unZipDir = String.format("%s/%s", getFileDir(context, DIR_SOLO_UNZIP), songName);
            if (!isInsideDir(new File(getFileDir(context, DIR_SOLO_UNZIP)), new File(unZipDir))) {
                return null;
            }
            // info.json is expected at the root of the song's unzip directory.
            String dataStr = FileUtils.readFile(String.format("%s/info.json", unZipDir));
            return GsonUtils.fromJson(dataStr, TrackFileInfo.class);
        }
        return null;
    }

    /**
     * Each named field is filled only when non-empty and inside the song directory.
     * getImageScore() must not be null here.
     */
    public static TrackFile getTrackFiles(Context context, TrackInfo trackInfo, TrackFileInfo trackFileInfo) {
        TrackFile trackFiles = new TrackFile();
        if (!TextUtils.isEmpty(trackFileInfo.getBz())) {
            File bz = trackAsset(context, trackInfo.getName(), trackFileInfo.getBz());
            if (bz != null) trackFiles.setBz(bz);
        }
        if (!TextUtils.isEmpty(trackFileInfo.getSf())) {
            File sf = trackAsset(context, trackInfo.getName(), trackFileInfo.getSf());
            if (sf != null) trackFiles.setSf(sf);
        }
        if (!TextUtils.isEmpty(trackFileInfo.getTab())) {
            File tab = trackAsset(context, trackInfo.getName(), trackFileInfo.getTab());
            if (tab != null) trackFiles.setTab(tab);
        }
        if (!TextUtils.isEmpty(trackFileInfo.getFm())) {
            File fm = trackAsset(context, trackInfo.getName(), trackFileInfo.getFm());
            if (fm != null) trackFiles.setFm(fm);
        }
        if (trackFileInfo.getImageScore().getFiles().size() > 0) {
            for (ImageScoreFile imageScoreFile : trackFileInfo.getImageScore().getFiles()) {
                File image = trackAsset(context, trackInfo.getName(), imageScoreFile.getName());
                if (image != null) trackFiles.getImageScores().add(image);
            }
        }
        return trackFiles;
    }

    private static File trackAsset(Context context, String songName, String fileName) {
        File unZipBase = new File(getFileDir(context, DIR_SOLO_UNZIP));
        File trackDir = new File(String.format("%s/%s", getFileDir(context, DIR_SOLO_UNZIP), songName));
        File file = new File(String.format("%s/%s/assets/%s", getFileDir(context, DIR_SOLO_UNZIP), songName, fileName));
        // Both levels are checked. Asset name "../../other/x" resolves to unzip/other/x, which is
        // outside the song directory, so null is returned.
        return isInsideDir(unZipBase, trackDir) && isInsideDir(trackDir, file) ? file : null;
    }

    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Canonical paths resolve ".." and links. The added separator rejects the base itself
            // and siblings such as ".../unzip2" for base ".../unzip". An IOException counts as
            // outside.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean exitsSoloFileDir(Context context, TrackInfo trackInfo) {
        return exitsSoloFileDir(context, trackInfo.getName());
    }

    public static boolean exitsSoloFileDir(Context context, String songName) {
        File unZipFileDir = new File(String.format("%s/%s", getFileDir(context, DIR_SOLO_UNZIP), songName));
        if (!isInsideDir(new File(getFileDir(context, DIR_SOLO_UNZIP)), unZipFileDir)) {
            return false;
        }
        return unZipFileDir.exists();
    }

    /**
     * 从服务器加载乐谱文件
     */
    public static void loadScoreFromServer(Context context, TrackInfo trackInfo, SoloFileDownloadListener fileDownloadListener) {
        String fileURL = trackInfo.getFileURL();
        String songName = trackInfo.getName();
        String downDir = getFileDir(context, DIR_SOLO_DOWNLOAD);
        String unZipDir = String.format("%s/%s", getFileDir(context, DIR_SOLO_UNZIP), trackInfo.getName());

        // Both targets are checked before any network call; a failure reports STATE_DOWNLOAD_ERROR
        // with progress 0.
        if (!isInsideDir(new File(downDir), new File(String.format("%s/%s", downDir, songName)))
                || !isInsideDir(new File(getFileDir(context, DIR_SOLO_UNZIP)), new File(unZipDir))) {
            if (fileDownloadListener != null)
                fileDownloadListener.onProgress(SoloFileDownloadListener.STATE_DOWNLOAD_ERROR, 0);
            return;
        }

        // The archive is saved as downDir/songName.
        OkHttpUtil.getInsatnce(context).download(fileURL, downDir, songName, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                if (fileDownloadListener != null)
                    fileDownloadListener.onProgress(SoloFileDownloadListener.STATE_UNZIPING, 0);
                // The listener is called on the unzip thread. On failure only STATE_UNZIP_ERROR is
                // sent, and onSuccess is not called.
                SoloFileHelper.upZipFile(context, file, unZipDir, (success, unzippedDir, msg) -> {
                    if (fileDownloadListener != null) {
                        fileDownloadListener.onProgress(success ? SoloFileDownloadListener.STATE_UNZIP_SUCCESS : SoloFileDownloadListener.STATE_UNZIP_ERROR, 0);
                        if (success) fileDownloadListener.onSuccess(unzippedDir);
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                if (fileDownloadListener != null)
                    fileDownloadListener.onProgress(SoloFileDownloadListener.STATE_DOWNLOADING, progress);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                if (fileDownloadListener != null)
                    fileDownloadListener.onProgress(SoloFileDownloadListener.STATE_DOWNLOAD_ERROR, 0);
            }
        });
    }

    /**
     * 乐器分解文件解压缩
     */
    public static void upZipFile(Context context, File file, String destinationPath, UpZipFileCallBack callBack) {
        try {
            // If the stream cannot be opened, the callback runs at once on the caller's thread
            // with a null directory.
            InputStream inputStream = new FileInputStream(file);
            upZipFile(context, inputStream, destinationPath, callBack);
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onResult(false, null, "解压缩出错：发生在File转InputStream过程中");
            }
        }
    }

    public static void upZipFile(Context context, InputStream inputStream, String destinationPath, UpZipFileCallBack callBack) {
        // Unzipping runs on a new plain thread, and the callback is invoked from that thread.
        new Thread(() -> {
            try {
                boolean result = ZIPUtils.upZip(inputStream, destinationPath);
                if (callBack != null) {
                    // The directory is passed even when result is false.
                    callBack.onResult(result, new File(destinationPath), null);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onResult(false, null, "解压缩出错了");
                }
            }
        }).start();
    }

    /**
     * For files dir F, download gives F/solofiles and unzip gives F/solofiles/unzip, so the unzip
     * tree is nested inside the download directory.
     */
    public static String getFileDir(Context context, int downloadOrUnzip) {
        String dir = context.getFilesDir().getAbsolutePath();
        switch (downloadOrUnzip) {
            case DIR_SOLO_DOWNLOAD:
                dir = String.format("%s/solofiles", dir);
                break;
            case DIR_SOLO_UNZIP:
                dir = String.format("%s/solofiles/unzip", dir);
                break;
            default:
                break;
        }
        return dir;
    }

    /**
     * Always returns true; the outcome of each delete is not reported.
     */
    public static boolean deleteTrackFiles(Context context, TrackInfo trackInfo) {
        String downloadFileDir = getFileDir(context, DIR_SOLO_DOWNLOAD);
        String unzipFileDir = getFileDir(context, DIR_SOLO_UNZIP);

        File downloadFile = new File(String.format("%s/%s", downloadFileDir, trackInfo.getName()));
        if (isInsideDir(new File(downloadFileDir), downloadFile) && downloadFile.exists()) {
            downloadFile.delete();
        }
        File unzipFileDirFile = new File(String.format("%s/%s", unzipFileDir, trackInfo.getName()));
        if (isInsideDir(new File(unzipFileDir), unzipFileDirFile) && unzipFileDirFile.exists()) {
            FileUtils.deleteDirectory(unzipFileDirFile);
        }
        return true;
    }


    /**
     * Negative codes are errors and positive codes are stages. The progress value is only set for
     * STATE_DOWNLOADING.
     */
    public interface SoloFileDownloadListener {
        int STATE_DOWNLOADING = 1;
        int STATE_DOWNLOAD_ERROR = -1;
        int STATE_UNZIPING = 2;
        int STATE_UNZIP_ERROR = -2;
        int STATE_UNZIP_SUCCESS = 3;

        void onProgress(int downloadState, int downloadProgress);

        void onSuccess(File file);
    }
}
