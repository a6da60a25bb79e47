package unnamed;

import java.util.ArrayList;

/**
 * Holds the favourites that VideoViewFavourite plays; MainActivity fills it before starting it.
 */
public class FavouriteManager {

    private static ArrayList<VideoEntity> videos;

    public static ArrayList<VideoEntity> getVideos() {
        return videos;
    }

    public static void setVideos(ArrayList<VideoEntity> videos) {
        FavouriteManager.videos = videos;
    }
}
