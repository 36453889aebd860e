/*
 * Static tables shared by the search screens: extension lists that group files by kind, and ARGB
 * colours for alternating result rows. SearchFormHolder reads the five kind lists and counts any
 * extension outside them as an other type.
 */
package app.ui;

/** File type lists and the colours of the result rows. */
public final class FilterOption {
    /** The document types read through an extractor rather than as plain text, as "*.ext". */
    public static String[] defaultExtensions = {"*.pdf", "*.epub", "*.html", "*.htm", "*.odt", "*.pptx",
            "*.ppsx", "*.ppt", "*.docx", "*.doc", "*.xlsx", "*.xls"};
    /** Extensions, lower case and without a dot, listed by @v, @a, @d, @i and @z. */
    public static String[] vTypes = {"mp4", "mkv", "avi", "mov", "wmv", "flv", "3gp", "webm", "m4v", "mpg", "mpeg"};
    public static String[] aTypes = {"mp3", "wav", "ogg", "flac", "aac", "m4a", "wma", "opus", "amr", "mid"};
    /**
     * Includes defaultExtensions' types without "*.", plus plain-text kinds such as txt, csv and
     * md.
     */
    public static String[] dTypes = {"txt", "pdf", "epub", "html", "htm", "odt", "pptx", "ppsx", "ppt", "docx",
            "doc", "xlsx", "xls", "rtf", "csv", "md"};
    public static String[] iTypes = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "tif", "tiff"};
    public static String[] zTypes = {"zip", "rar", "7z", "tar", "gz", "bz2", "xz", "apk"};
    /** Image types that carry EXIF details. */
    public static String[] extensions = {"jpg", "jpeg", "tif", "tiff", "heic", "webp", "png"};

    /**
     * Opaque ARGB colours (alpha 0xFF) for the even and odd rows of the dark and light themes.
     */
    public static int darkEvenRowColor = 0xFF202124;
    public static int darkOddRowColor = 0xFF2C2D30;
    public static int lightEvenRowColor = 0xFFFFFFFF;
    public static int lightOddRowColor = 0xFFF1F3F4;
    public static int highlightColor = 0xFFFFF59D;
}
