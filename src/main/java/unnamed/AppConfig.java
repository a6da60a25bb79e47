/*
 * Gson target for the top-level configuration JSON. Each field takes the key named in its
 * annotation, and nested objects are filled as AdConfig, VideoModelClass, VersionEntry,
 * AndroidVersionCls or UpdateMessage. Getters and setters only pass references through, and keys
 * missing from the JSON leave their fields null.
 */
package unnamed;

import com.telnonor.biblestories.entities.UpdateMessage;
import com.telnonor.biblestories.entities.VideoModelClass;
import com.telnonor.biblestories.parser.AndroidVersionCls;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppConfig {

    /**
     * Reads the "AdMobInterstitialsTime" key into a whole AdConfig, so the interval itself sits in
     * that object's nested "Time" field.
     */
    @SerializedName("AdMobInterstitialsTime")
    AdConfig adMobInterstitials;

    @SerializedName("AdMobBanner")
    AdConfig adMobBanner;

    public void setVideos(ArrayList<VideoModelClass> videos) {
        this.videos = videos;
    }

    /**
     * setVideos and getVideos share this one reference, so a caller that edits the returned list
     * changes the stored list.
     */
    @SerializedName("Videos")
    ArrayList<VideoModelClass> videos;

    @SerializedName("Version")
    ArrayList<VersionEntry> versions;

    @SerializedName("android")
    AndroidVersionCls androidVersion;

    /**
     * The app id also arrives as an AdConfig, so its value is read through getAdUnitId from the
     * nested "id" key.
     */
    @SerializedName("AdMobAppId")
    AdConfig adMobAppId;

    @SerializedName("PrivacyUrl")
    String privacyUrl;

    @SerializedName("UpdateMessage")
    UpdateMessage updateMessage;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setUpdateMessage(UpdateMessage updateMessage) {
        this.updateMessage = updateMessage;
    }

    public void setAndroidVersion(AndroidVersionCls androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setVersions(ArrayList<VersionEntry> versions) {
        this.versions = versions;
    }

    public void setAdMobAppId(AdConfig adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    public UpdateMessage getUpdateMessage() {
        return updateMessage;
    }

    public void setAdMobBanner(AdConfig adMobBanner) {
        this.adMobBanner = adMobBanner;
    }

    public AdConfig getAdMobAppId() {
        return adMobAppId;
    }

    public void setAdMobInterstitials(AdConfig adMobInterstitials) {
        this.adMobInterstitials = adMobInterstitials;
    }

    public AndroidVersionCls getAndroidVersion() {
        return androidVersion;
    }

    public ArrayList<VersionEntry> getVersions() {
        return versions;
    }

    public AdConfig getAdMobBanner() {
        return adMobBanner;
    }

    public AdConfig getAdMobInterstitials() {
        return adMobInterstitials;
    }

    public ArrayList<VideoModelClass> getVideos() {
        return videos;
    }
}
