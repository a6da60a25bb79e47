/*
 * A title and message pair that Gson fills from the "message" and "title" keys and that can be
 * passed through a Parcel. The constructor reads message, then title, in the same order
 * writeToParcel writes them. Changing either order would swap the two fields.
 */
package com.telnonor.biblestories.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The CREATOR is what lets Android rebuild the object from a Parcel.
 */
public class UpdateMessage implements Parcelable {
    public static final Creator<UpdateMessage> CREATOR = new Creator<UpdateMessage>() {
        @Override
        public UpdateMessage createFromParcel(Parcel in) {
            return new UpdateMessage(in);
        }

        @Override
        public UpdateMessage[] newArray(int size) {
            return new UpdateMessage[size];
        }
    };
    @SerializedName("message")
    String message;
    @SerializedName("title")
    String title;

    protected UpdateMessage(Parcel in) {
        message = in.readString();
        title = in.readString();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(title);
    }
}
