/*
 * Loads video covers that SetupService wrote to the private "covers" directory into ImageViews
 * through Glide. Both sides derive file names with coverFileName from the video path, and they
 * share the cache map of names whose cover could not be made. A name in that map, or a missing or
 * unreadable file, leaves the ImageView as it is.
 */
package max.hdplayer.interactive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import max.hdplayer.interactive.R;

public final class CoverCache {

    private File coverDir;
    private Context context;
    private Bitmap placeholder;
    /**
     * Static, so every instance shares these options, and each constructor sets them again.
     */
    public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();


    public CoverCache(Context context) {

        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inDither = false;
        this.context = context;
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_drop_shadow_image, decodeOptions);
        coverDir = context.getDir("covers", Context.MODE_PRIVATE);
    }

    public static String coverFileName(String path) {
        // Uses String.hashCode, which can be negative, e.g. "video_-123.png".
        return "video_" + path.hashCode() + ".png";
    }

    public final void loadCover(String path, ImageView imageView) {

        String fileName = coverFileName(path);

        if (!cache.containsKey(fileName)) {
            File file = new File(coverDir, fileName);

            if (file.exists() && file.canRead()) {

                Glide.with(context).load("file:///" + file.getAbsolutePath()).into(imageView);

            }

        }

    }


}
