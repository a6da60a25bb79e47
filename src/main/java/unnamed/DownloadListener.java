package unnamed;

import com.winjit.dm.Downloader;

public interface DownloadListener {

    void onDownloadStatusChanged(Downloader.DownloadStatus status, String fileName,String videoUrl);

    void onDownloadProgress(String videoUrl,int progress);
}
