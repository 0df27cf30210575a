/*
 * Carries one video's details between components through a Parcel. Every field travels as text,
 * including the duration and the date.
 */
package max.hdplayer.interactive.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the item menu and the history keep it. Duration and dateAdded are already
 * formatted for display.
 */
public final class Track implements Parcelable {
    public String id;
    public String title;
    public String path;
    public String duration;
    public String dateAdded;
    public String bucketName;
    public String bucketId;
    public String resolution;
    public String type;

    /**
     * Empty constructor for callers that fill the public fields directly.
     */
    public Track() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every later value into the wrong field.
     */
    private Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        duration = in.readString();
        dateAdded = in.readString();
        bucketName = in.readString();
        bucketId = in.readString();
        resolution = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(path);
        out.writeString(duration);
        out.writeString(dateAdded);
        out.writeString(bucketName);
        out.writeString(bucketId);
        out.writeString(resolution);
        out.writeString(type);
    }

    /**
     * Zero, because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field so that getParcelableExtra can rebuild a Track.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
