/*
 * ORMLite mapping for one stored video in the table named PlimPlim. It has eleven string columns,
 * and public constants hold the column names so that queries elsewhere can refer to them. No field
 * is marked as an id, so rows are found and deleted through builder queries on columns such as
 * VLink rather than by primary key.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PlimPlim")
public class VideoEntity {

    /**
     * Each constant is the actual SQL column name. Changing its text renames the column that new
     * tables get, but an existing database keeps its old table until onUpgrade recreates it.
     */
    public static final String ID_COLUMN = "Id";
    public static final String TITLE_COLUMN = "Title";
    public static final String VIDEO_LINK_COLUMN = "VLink";
    public static final String TRAILER_LINK_COLUMN = "Tlink";
    public static final String DESCRIPTION_COLUMN = "Des";
    public static final String DURATION_COLUMN = "Duration";
    public static final String DIRECTION_COLUMN = "Direction";
    public static final String STORY_COLUMN = "Story";
    public static final String MUSIC_COLUMN = "Music";
    public static final String VOICE_ARTISTS_COLUMN = "VoiceArtists";
    public static final String EPISODE_COLUMN = "Episode";

    /**
     * Holds the id as text. Nothing here makes it unique, so several rows may share one id.
     */
    @DatabaseField(columnName = ID_COLUMN)
    String videoId;

    /**
     * Acts as the working key: isFavourite, addToWishlist and deleteFavourite all match rows on
     * this link.
     */
    @DatabaseField(columnName = VIDEO_LINK_COLUMN)
    String videoLink;

    @DatabaseField(columnName = TITLE_COLUMN)
    String title;

    @DatabaseField(columnName = DESCRIPTION_COLUMN)
    String description;

    @DatabaseField(columnName = TRAILER_LINK_COLUMN)
    String trailerLink;

    @DatabaseField(columnName = DIRECTION_COLUMN)
    String direction;

    @DatabaseField(columnName = STORY_COLUMN)
    String story;

    @DatabaseField(columnName = MUSIC_COLUMN)
    String music;

    @DatabaseField(columnName = VOICE_ARTISTS_COLUMN)
    String voiceArtists;

    @DatabaseField(columnName = EPISODE_COLUMN)
    String episode;

    @DatabaseField(columnName = DURATION_COLUMN)
    String duration;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrailerLink() {
        return trailerLink;
    }

    public void setTrailerLink(String trailerLink) {
        this.trailerLink = trailerLink;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getVoiceArtists() {
        return voiceArtists;
    }

    public void setVoiceArtists(String voiceArtists) {
        this.voiceArtists = voiceArtists;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
