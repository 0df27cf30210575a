/*
 * Declares an empty final class with no fields or methods.
 */
package max.hdplayer.interactive.folderloader;

public final class BucketLoaders {
}
