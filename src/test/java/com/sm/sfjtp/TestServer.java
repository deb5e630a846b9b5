/*
 * Starts a ContentServer for one test on a private copy of stubs/server/data and points the app's
 * rest domain at it, so the app code under test talks to it; stop must be called after the test.
 * download runs the app's own score download for a track and waits, advancing the test clock
 * through Idle, until the listener reports the unzipped directory.
 */
package com.sm.sfjtp;

import android.content.Context;

import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.localsetting.SPModule;
import com.sm.sfjtp.utils.SoloFileHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import server.ContentServer;

/**
 * The stand-in server for a test: a copy of stubs/server/data (so a test may change it), served
 * on a free 127.0.0.1 port, with the app's rest domain pointed at it.
 */
public class TestServer {
    public final ContentServer server;
    public final File dataDir;

    TestServer() throws IOException {
        // The copy lets tests rename or change files without touching the source tree.
        Path copy = Files.createTempDirectory("sfjtp-data");
        Path source = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists each directory before its contents, so every directory exists
            // before its files are copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        dataDir = copy.toFile();
        // Port 0 lets the system pick a free port, which getRestDomain then reports.
        server = ContentServer.start(0, dataDir);
        Context context = RuntimeEnvironment.getApplication();
        SPModule.setRestDomain(context, server.getRestDomain());
    }

    public static TestServer start() throws IOException {
        return new TestServer();
    }

    public void stop() {
        server.stop();
    }

    /** Downloads and unzips the track as the app does; returns the unzip directory. */
    static File download(TrackInfo track) {
        AtomicReference<File> dir = new AtomicReference<>();
        SoloFileHelper.loadScoreFromServer(RuntimeEnvironment.getApplication(), track, new SoloFileHelper.SoloFileDownloadListener() {
            @Override
            public void onProgress(int downloadState, int downloadProgress) {
            }

            @Override
            public void onSuccess(File file) {
                dir.set(file);
            }
        });
        // onProgress is ignored; only onSuccess sets dir, so only a successful download ends this
        // wait.
        Idle.until(() -> dir.get() != null);
        return dir.get();
    }
}
