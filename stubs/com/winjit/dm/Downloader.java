package com.winjit.dm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Part of the download library's replacement: one download on its own thread. It writes to a
 * ".part" file and renames it when the whole file has arrived.
 */
public class Downloader extends Thread {

    public enum DownloadStatus {
        QUEUED, STARTED, COMPLETED, FAILED, CANCELLED
    }

    private final DownloadManager manager;
    private final String url;
    private final String path;
    private volatile boolean started = false;
    private volatile boolean cancelled = false;

    Downloader(DownloadManager manager, String url, String path) {
        this.manager = manager;
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    boolean isStarted() {
        return started;
    }

    void cancel() {
        cancelled = true;
        interrupt();
    }

    @Override
    public void run() {
        File part = new File(path + ".part");
        DownloadStatus result = DownloadStatus.FAILED;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            long total = connection.getContentLength();
            started = true;
            manager.onStatus(this, DownloadStatus.STARTED);
            part.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int count;
            while (!cancelled && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    manager.onProgress(url, progress);
                }
            }
            out.close();
            in.close();
            connection.disconnect();
            if (!cancelled && part.renameTo(new File(path))) {
                result = DownloadStatus.COMPLETED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cancelled) {
            result = DownloadStatus.CANCELLED;
        }
        part.delete();
        manager.onStatus(this, result);
    }
}
