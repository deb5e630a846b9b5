/*
 * Loads a whole file or stream into memory and converts it to an alphaTab Uint8Array, returning
 * null if anything fails. The File overload opens a stream and hands it to the stream overload.
 * That overload copies the data in 1024-byte chunks and then widens each signed byte to 0..255.
 */
package com.sm.sfjtp.utils;

import alphaTab.core.ecmaScript.Uint8Array;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class GTPFileHelper {
    /**
     * 读取文件
     */
    public static Uint8Array readFileData(File file) {
        Uint8Array fileData = null;
        try {
            // A missing or unreadable file throws here; the catch swallows it and null is
            // returned.
            fileData = readFileData(new FileInputStream(file));

        } catch (Exception ex) {

        }

        return fileData;
    }

    public static Uint8Array readFileData(InputStream inputStream) {
        Uint8Array fileData = null;
        try {

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];

            int bytesRead;
            // read returns -1 at end of stream and may fill less than 1024 bytes, so only
            // bytesRead bytes are copied each pass.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            byte[] byteArray = outputStream.toByteArray();
            fileData = bytesToUByteArray(byteArray);
            outputStream.close();
            inputStream.close();

        } catch (Exception ex) {

        }

        return fileData;
    }

    /**
     * byte[]转 Uint8Array
     */
    public static Uint8Array bytesToUByteArray(byte[] bytes) {
        Uint8Array uByteArray = new Uint8Array(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps a signed byte such as -1 to 255, so every stored value lies
            // in 0..255.
            uByteArray.set(i, bytes[i] & 0xff);
        }

        return uByteArray;
    }
}
