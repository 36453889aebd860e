package app.ui;

/** File type lists, each extension as "*.ext". */
public final class FilterOption {
    /** The document types read through an extractor rather than as plain text. */
    public static String[] defaultExtensions = {"*.pdf", "*.epub", "*.html", "*.htm", "*.odt", "*.pptx",
            "*.ppsx", "*.ppt", "*.docx", "*.doc", "*.xlsx", "*.xls"};
}
