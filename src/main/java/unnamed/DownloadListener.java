/*
 * Callbacks reporting a download's status changes and progress, each identified by its video URL.
 */
package unnamed;

import com.winjit.dm.Downloader;

public interface DownloadListener {

    void onDownloadStatusChanged(Downloader.DownloadStatus status, String videoUrl, String filePath);

    void onDownloadProgress(String videoUrl,int progress);
}
