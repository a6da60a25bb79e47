/*
 * Keeps the video list in a static field, so every caller shares one list. setVideoList stores the
 * given reference and getVideoList returns that same reference.
 */
package unnamed;

import com.telnonor.biblestories.entities.VideoModelClass;

import java.util.ArrayList;

public class VideoListHolder {

    private static VideoListHolder instance = new VideoListHolder();

    /**
     * The instance is created when the class loads and never reassigned, so the fallback branch is
     * never taken.
     */
    public static VideoListHolder getInstance() {
        return instance != null ? instance : new VideoListHolder();
    }

    private static ArrayList<VideoModelClass> videoList = new ArrayList<VideoModelClass>();

    private VideoListHolder()
    {

    }

    public static void setVideoList(ArrayList<VideoModelClass> videoList)
    {
        VideoListHolder.videoList = videoList;
    }

    public static ArrayList<VideoModelClass> getVideoList()
    {
        return videoList;
    }

}
