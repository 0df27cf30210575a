/*
 * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour on; for example, 65000 gives 01:05
 * and 3661000 gives 01:01:01.
 */
package max.hdplayer.interactive.timeformat;

public final class TimeFormat {

    public static String formatMillis(int duration) {

        final int minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        final int seconds = ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if ((duration / (1000 * 60 * 60)) > 0) {

            return String.format("%02d:%02d:%02d",
                    (duration / (1000 * 60 * 60)), minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

}
