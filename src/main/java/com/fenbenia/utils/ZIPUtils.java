/*
 * Unpacks a zip archive into a directory, including entries in subfolders, reading it either from
 * the app's assets or from a file. Both entry points open a stream and hand it to upZip, which
 * writes each file entry below outPath. Each method returns false when any exception occurs and
 * true otherwise.
 */
package com.fenbenia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIPUtils {
    /**
     * 从assets目录解压缩文件,包含子目录
     *
     * @param context
     * @param zipName  压缩文件名字
     * @param basePath 解压缩后存放路径
     * @return
     */
    public static boolean upZipFromAssets(Context context, String zipName, String basePath) {
        try {
            // A missing asset throws here and turns into false; once opened, the stream belongs to
            // upZip, which closes it.
            InputStream is = context.getAssets().open(zipName);
            return upZip(is, basePath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 从文件解压缩文件,包含子目录
     *
     * @param context
     * @param zipName  压缩文件名字
     * @param basePath 解压缩后存放路径
     * @return
     */
    public static boolean upZipFromFile(Context context, File zipName, String basePath) {
        try {
            FileInputStream is = new FileInputStream(zipName);
            return upZip(is, basePath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 解压缩文件,包含子目录
     *
     * @param is
     * @param outPath 解压缩后存放路径
     * @return
     */
    public static boolean upZip(InputStream is, String outPath) {
        // The zip stream (and with it is) is closed on every path, a failure's too.
        try (ZipInputStream inZip = new ZipInputStream(is)) {
            File file = new File(outPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            ZipEntry zipEntry = inZip.getNextEntry();
            int strLength = 1024
                    * 1024;
            // A single 1 MB buffer is reused for every entry.
            byte[] b = new byte[strLength];

            // Directory entries only advance the loop, so a directory that holds no files is never
            // created.
            while (zipEntry != null) {
                // 文件
                if (!zipEntry.isDirectory()) {
                    String szName = zipEntry.getName();

                    // The entry name is joined to outPath and then checked; "../x.txt" resolves
                    // beside outPath and fails the test. The trailing separator in the test stops
                    // an "/out" target from matching "/outside".
                    File fileTemp = new File(outPath + File.separator + szName);
                    // 跳过解压后位于目标目录之外的条目
                    if (!fileTemp.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                        // The entry must be advanced before continue, or the loop would check the
                        // same entry forever.
                        zipEntry = inZip.getNextEntry();
                        continue;
                    }
                    // Names such as "a/b/c.txt" need their parent folders made first.
                    if (!fileTemp.getParentFile().exists()) {
                        fileTemp.getParentFile().mkdirs();
                    }
                    // 如果存在则删除
                    if (fileTemp.exists()) {
                        fileTemp.delete();
                    }
                    // 新建替换后的文件
                    fileTemp.createNewFile();
                    // 输出流
                    try (FileOutputStream out = new FileOutputStream(fileTemp)) {
                        int len;
                        // ZipInputStream stops returning data at the end of the current entry, so
                        // this loop copies exactly one entry.
                        while ((len = inZip.read(b)) > 0) {
                            out.write(b, 0, len);
                        }
                    }
                }
                zipEntry = inZip.getNextEntry();
            }
        } catch (Exception e) {
            // An error part way through returns false, and files already extracted are left in
            // place.
            return false;
        }

        return true;
    }
}
