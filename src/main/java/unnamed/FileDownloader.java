/*
 * Saves remote files, caller-supplied streams and a bundled asset into a per-app folder on
 * external storage, and checks whether a file is already there. Every save names the file after
 * the URL's last path segment with the extension dropped, so downloadFile, saveStream and
 * isFileDownloaded all resolve one URL to the same path. Data moves through copyStream in 1 KB
 * chunks. Most failures are caught and turned into a false result, a log line or a toast.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
    final String TAG = "DownloadHelper";
    String downloadDir = "";
    Context context;

    public FileDownloader(Context context) {

        this.context = context;
        // Builds the path <external root>/Android/data/<package>/files/. It already ends with a
        // slash, so paths joined below with "/" carry a doubled separator.
        downloadDir = Environment.getExternalStorageDirectory() + "/Android/data/"
                + context.getApplicationContext().getPackageName() + "/files/";
    }

    /**
     * Copies until read returns -1. Neither stream is closed here, so callers must close both.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (; ; ) {
            // Read bytes from input stream

            int count = is.read(bytes);
            if (count == -1)
                break;

            // Write bytes to output stream
            os.write(bytes, 0, count);
        }
    }

    /**
     * Joins paths by plain concatenation, so inputPath and outputPath must end with a separator.
     * The source is deleted only after the copy has been flushed and closed; if an exception is
     * logged first, the source stays in place.
     */
    public static void moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {
            File f = new File(outputPath);
            if (!f.exists())
                f.mkdirs();

            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
            Log.v("FILE_MOVED", "DONE");
            // delete the original file
            new File(inputPath + inputFile).delete();

        } catch (FileNotFoundException fnfe) {
            Log.e("FILE_MOVED", fnfe.getMessage());
        } catch (Exception e) {
            Log.e("FILE_MOVED", e.getMessage());
        }

    }

    /**
     * Copies the bundled asset header.xml into the download folder and replaces any earlier copy.
     * Returns true only when the whole copy finishes, and shows an error toast when a file cannot
     * be opened.
     */
    private boolean copyHeaderAsset() {
        boolean result = false;
        AssetManager am = context.getAssets();
        try {
            String fileName = "header.xml";
            InputStream is = am.open(fileName);

            //---create a directory on sdcard---
            File file = new File(downloadDir);

            if (!file.exists())
                file.mkdirs();

            //---the file is copied into the created directory---
            file = new File(downloadDir + "/" + fileName);
            if (file.exists())
                file.delete();
            OutputStream os = new FileOutputStream(file);

            copyStream(is, os);

            is.close();
            // write the output file
            os.flush();
            os.close();
            result = true;
        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
            Toast toast = Toast.makeText(context, AppConstants.DOWNLOAD_ERROR_MESSAGE
                    , Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.e(TAG, "Failed to copy asset file: "
                    + "header.xml", e);
            e.printStackTrace();
        }

        return result;
    }

    public String getDownloadDir() {
        return this.downloadDir;
    }

    /**
     * A URL ending in /videos/clip.mp4 gives "clip". If the URL has no dot after its last slash,
     * substring throws.
     */
    public String getFileNameWithoutExtension(String fileUrl) {
        String fName = fileUrl.substring(fileUrl.lastIndexOf("/")
                + 1, fileUrl.lastIndexOf("."));
        return fName;
    }

    public boolean saveStream(String fileUrl, InputStream is) {
        boolean result = false;

        // Uses the same naming rule as getFileNameWithoutExtension, but runs outside the try. A
        // URL with no extension after its last slash therefore throws to the caller instead of
        // returning false.
        String fName = fileUrl.substring(fileUrl.lastIndexOf("/")
                + 1, fileUrl.lastIndexOf("."));

        OutputStream os = null;
        AppLogger.debug("writing file", fileUrl
                + ":" + fName);
        try {


            //---create a directory on sdcard---
            File file = new File(downloadDir);
            if (!file.exists())
                file.mkdirs();

            //---the file is written into the created directory---
            file = new File(downloadDir + "/" + fName);

            AppLogger.info("DOWNOAD HELPER", "to " + file.getPath());
            // FileOutputStream truncates any existing file, so old content is overwritten here
            // without a separate delete.
            os = new FileOutputStream(file);

            copyStream(is, os);

            is.close();
            // write the output file
            os.flush();
            os.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean downloadFile(String fileUrl) {
        boolean result = false;

        // Computed before the try, so a name that cannot be derived throws out of downloadFile
        // instead of returning false.
        String fName = fileUrl.substring(fileUrl.lastIndexOf("/")
                + 1, fileUrl.lastIndexOf("."));
        AppLogger.debug("DownloadHelper", "writing file " + fileUrl
                + ":" + fName);


        try {
            InputStream is = null;
            OutputStream os = null;
            URL url = new URL(fileUrl);

            URLConnection connection = url.openConnection();
            // Sets a system property that applies to the whole process, not just to this call.
            System.setProperty("http.keepAlive", "false");
            connection.connect();
            is = connection.getInputStream();
            //---create a directory on sdcard---
            File file = new File(downloadDir);
            if (!file.exists())
                file.mkdirs();

            //---the file is written into the created directory---
            file = new File(downloadDir + "/" + fName);

            AppLogger.info("DOWNOAD HELPER", "to " + file.getPath());
            // Runs only after the connection has produced an input stream, so a connection that
            // fails leaves any earlier copy in place.
            if (file.exists())
                file.delete();
            os = new FileOutputStream(file);

            try {
                copyStream(is, os);
            } catch (IOException e) {
                // a partial file would pass isFileDownloaded
                os.close();
                file.delete();
                is.close();
                // Rethrown so that the outer handler prints it and the method returns false.
                throw e;
            }

            is.close();
            // write the output file
            os.flush();
            os.close();
            result = true;
        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
            Toast toast = Toast.makeText(context, AppConstants.DOWNLOAD_ERROR_MESSAGE,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true as soon as a file with the derived name exists, without checking its size. It
     * creates the download folder as a side effect, and a name that cannot be derived is caught
     * and gives false.
     */
    public boolean isFileDownloaded(String videoUrl) {
        try {
            String fileName = videoUrl.substring(videoUrl
                    .lastIndexOf("/") + 1, videoUrl.lastIndexOf("."));
            File file = new File(downloadDir);
            if (!file.exists())
                file.mkdirs();
            File tmpFile = new File(downloadDir + "/" + fileName);
            if (tmpFile.exists())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
