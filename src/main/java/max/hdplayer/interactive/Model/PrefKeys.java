/*
 * Holds the preference key name under which the saved index is stored.
 */
package max.hdplayer.interactive.Model;

public final class PrefKeys {
    public static final String SAVED_INDEX = "SAVED_INDEX";
}
