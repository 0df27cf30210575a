/*
 * Plain data for one video, sent to VideoViewActivity inside an ArrayList extra; it is
 * Serializable so the list can travel in the Intent. The constructor starts every string at empty
 * except displayName, which is null, and every number at 0.
 */
package max.hdplayer.interactive.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public final class VideoItem implements Serializable {
    private int position;
    public String title;
    public String path;
    private String bucketName;
    private String bucketId;
    private String resolution;
    private String id;
    private long dateAdded = 0;
    /**
     * openVideo fills this from the cursor's DURATION column, so it holds milliseconds.
     */
    public int duration;
    public int height;
    private Bitmap thumbnail;
    private String displayName;

    public VideoItem() {
        this.position = 0;
        this.title = "";
        this.path = "";
        this.bucketName = "";
        this.bucketId = "";
        this.resolution = "";
        this.id = "";
        this.dateAdded = 0;
        this.duration = 0;
        this.height = 0;
        this.thumbnail = null;
        this.displayName = null;
    }

}
