package max.hdplayer.interactive;

/**
 * The settings, as MyApp reads them at start; SettingsActivity updates layoutMode at once.
 */
public final class AppPrefs {
    /**
     * On: tapping a row plays the whole list in VideoViewActivity. Off: another app opens it.
     */
    public static boolean mainVideoViewer = true;
    public static boolean switchToNextVideo = true;
    public static boolean portraitModeOff = false;
    public static boolean sleepModeOff = false;
    public static int savedIndex = 0;
    /**
     * Index into entries_layout: 0 is the list, 1 to 3 the grids of 2, 3 and 4 columns.
     */
    public static int layoutMode = 0;
}
