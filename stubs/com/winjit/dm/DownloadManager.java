package com.winjit.dm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.DownloadListener;

/**
 * Replacement for the maker's download library, which no registry serves: each download is a
 * Downloader thread that fetches the url over HTTP into the app's external files folder. A file
 * there counts as a finished download, also after a restart.
 */
public class DownloadManager {

    public enum Status {
        IN_QUEUE, IN_PROGRESS, COMPLETE, INCOMPLETE
    }

    private final File folder;
    private final DownloadListener listener;
    private final Map<String, Downloader> downloads = new LinkedHashMap<>();

    public DownloadManager(Context context, DownloadListener listener) {
        File external = context.getExternalFilesDir(null);
        this.folder = external != null ? external : context.getFilesDir();
        this.listener = listener;
    }

    /**
     * Starts the url's download unless it is running or already finished.
     */
    public synchronized void startDownload(String url) {
        if (downloads.containsKey(url) || getStatus(url) == Status.COMPLETE) {
            return;
        }
        Downloader downloader = new Downloader(this, url, getFilePath(url));
        downloads.put(url, downloader);
        listener.onDownloadStatusChanged(Downloader.DownloadStatus.QUEUED, url, downloader.getPath());
        downloader.start();
    }

    public synchronized Status getStatus(String url) {
        Downloader downloader = downloads.get(url);
        if (downloader != null) {
            return downloader.isStarted() ? Status.IN_PROGRESS : Status.IN_QUEUE;
        }
        return new File(getFilePath(url)).exists() ? Status.COMPLETE : Status.INCOMPLETE;
    }

    public String getFilePath(String url) {
        return new File(folder, url.substring(url.lastIndexOf('/') + 1)).getPath();
    }

    /**
     * Stops a running download; its partial file is removed.
     */
    public synchronized void cancelDownload(String url) {
        Downloader downloader = downloads.remove(url);
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /**
     * The urls being downloaded or waiting to be.
     */
    public synchronized List<String> getDownloadList() {
        return new ArrayList<>(downloads.keySet());
    }

    void onProgress(String url, int progress) {
        listener.onDownloadProgress(url, progress);
    }

    /**
     * A status from a Downloader; any but STARTED ends the download.
     */
    void onStatus(Downloader downloader, Downloader.DownloadStatus status) {
        if (status != Downloader.DownloadStatus.STARTED) {
            synchronized (this) {
                downloads.remove(downloader.getUrl(), downloader);
            }
        }
        listener.onDownloadStatusChanged(status, downloader.getUrl(), downloader.getPath());
    }
}
