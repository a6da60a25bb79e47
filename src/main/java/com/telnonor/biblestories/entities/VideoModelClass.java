/*
 * Metadata for one video, filled by Gson from JSON keys such as "Title", "Vlink" and "Voice
 * Artists". The key with a space only matches through its annotation. The object is parceled as
 * ten strings in a fixed order: writeToParcel and readFromParcel must list the fields identically,
 * or the values land in the wrong fields when read back. The class also provides a public
 * no-argument constructor and plain getters and setters. setTlink is the one setter that changes
 * its input.
 */
package com.telnonor.biblestories.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoModelClass implements Parcelable {
	/**
	 * Each annotation gives the exact JSON key, so a field can be renamed without breaking
	 * parsing.
	 */
	@SerializedName("id")
	String videoId;
	@SerializedName("Title")
	String videoTitle;
	@SerializedName("Duration")
	String duration;
	@SerializedName("Direction")
	String direction;
	@SerializedName("Story")
	String story;
	@SerializedName("Music")
	String music;
	@SerializedName("Voice Artists")
	String voiceArtists;
	@SerializedName("Synopsis")
	String synopsis;
	@SerializedName("Vlink")
	String vlink;
	@SerializedName("Tlink")
	String tlink;

	public VideoModelClass() {}
	public VideoModelClass(Parcel source) {
		readFromParcel(source);
	}
	/**
	 * The read order must match writeToParcel exactly: id, title, duration, direction, story,
	 * music, voice artists, synopsis, vlink, tlink.
	 */
	private void readFromParcel(Parcel source) {
		videoId = source.readString();
		videoTitle = source.readString();
		duration = source.readString();
		direction = source.readString();
		story = source.readString();
		music = source.readString();
		voiceArtists = source.readString();
		synopsis = source.readString();
		vlink = source.readString();
		tlink = source.readString();
	}
	public String getVlink() {
		return vlink;
	}

	public void setVlink(String vlink) {
		this.vlink = vlink;
	}

	public String getVideoTitle() {
		return videoTitle;
	}
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
	public String getTlink() {
		return tlink;
	}
	/**
	 * Encodes spaces, so "my clip.jpg" becomes "my%20clip.jpg". Gson assigns fields directly
	 * rather than through setters, so a tlink parsed from JSON is stored as written. A null
	 * argument throws NullPointerException.
	 */
	public void setTlink(String tlink) {
		this.tlink = tlink.replace(" ","%20");
	}
	
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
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

	public String getSynopsis() {
		return synopsis;
	}
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(videoId);
		dest.writeString(videoTitle);
		dest.writeString(duration);
		dest.writeString(direction);
		dest.writeString(story);
		dest.writeString(music);
		dest.writeString(voiceArtists);
		dest.writeString(synopsis);
		dest.writeString(vlink);
		dest.writeString(tlink);
	}

	/**
	 * The raw Creator type compiles because both methods return VideoModelClass values.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public VideoModelClass createFromParcel(Parcel source) {
			return new VideoModelClass(source);
		}
		
		@Override
		public VideoModelClass[] newArray(int size) {
			return new VideoModelClass[size];
		}
	};

}
