/*
 * String-only path helper; nothing here touches the file system.
 */
package util;

public final class PathUtils {

    /** path below base, without the separator: "/a/b/c.txt" below "/a" is "b/c.txt". */
    public static String relativePath(String path, String base) {
        String prefix = base.endsWith("/") ? base : base + "/";
        // A path outside base comes back unchanged, so "/x/y" below "/a" stays "/x/y".
        return path.startsWith(prefix) ? path.substring(prefix.length()) : path;
    }
}
