/*
 * Renders each search result as a list row: a check box or a type button depending on the global
 * check mode, a title with striped, name-matched or search-term highlighting, a type icon, an
 * extension badge, title-or-path and author-or-date lines, a score or size, and an image or video
 * thumbnail. Three parallel lists are read at the same position: the SearchResult entries, Boolean
 * check flags and Integer row indexes. The highlightName, searchText and selectedPosition fields
 * are set by callers and read only in getView, so the list must be redrawn after they change.
 */
package app.ui.list;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyverix.pro.R;
import com.cyverix.pro.index.CommonSearch;
import com.cyverix.pro.index.Searcher4.SearchResult;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import app.ui.FilterOption;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.math.NumberUtils;

public final class FileListAdapter extends BaseAdapter {
    /**
     * Cast from the constructor's context, so the adapter must be created with a BaseActivity or
     * construction throws ClassCastException.
     */
    public final BaseActivity activity;
    public final ArrayList files;
    /**
     * Boolean per position; a position past its end is reported with a message rather than
     * failing.
     */
    public final ArrayList checkedFlags;
    /**
     * Integer per position; the parity of each value picks the striped background color.
     */
    public final ArrayList rowIndexes;
    public final LayoutInflater inflater;
    /**
     * When non-null, the row whose file name equals it is highlighted, and search-term
     * highlighting and selectedPosition are then skipped for all rows.
     */
    public String highlightName;
    /**
     * Null or empty disables search-term highlighting in the title.
     */
    public String searchText;
    /**
     * -1 marks no selection, since row positions start at 0.
     */
    public int selectedPosition = -1;

    public FileListAdapter(Context context, ArrayList checkedFlags, ArrayList files, ArrayList rowIndexes) {
        this.inflater = LayoutInflater.from(context);
        this.files = files;
        this.activity = (BaseActivity) context;
        this.checkedFlags = checkedFlags;
        this.rowIndexes = rowIndexes;
        this.highlightName = null;
    }

    // Looks up the MediaStore thumbnail of the given file path
    public static Bitmap loadThumbnail(ContentResolver contentResolver, String filePath, String type) {
        // A null projection returns every column; the file is matched by its _data column to the
        // exact path, and the first row's _id is used for the thumbnail lookup. Null is returned
        // when no row matches or when type is neither "image" nor "video".
        String[] projection = null;
        String[] selectionArgs = new String[]{filePath};
        String selection = "_data=?";
        Uri baseUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = contentResolver.query(baseUri, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("_id");
            int id = cursor.getInt(columnIndex);
            cursor.close();
            if (type.equals("image")) {
                return MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, 3, null);
            } else if (type.equals("video")) {
                return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, 3, null);
            }
        }
        if (cursor != null) cursor.close();
        return null;
    }

    @Override
    public int getCount() {
        // A null result list shows zero rows.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so callers cannot fetch a SearchResult through this adapter and must index
        // files directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated each time, so check state, colors and
        // visibility start from the layout defaults and need no reset.
        View view = inflater.inflate(R.layout.file_list_item, parent, false);
        TextView titleView = (TextView)view.findViewById(R.id.main_row);
        TextView typeName = (TextView)view.findViewById(R.id.type_name);
        TextView typeBadge = (TextView)view.findViewById(R.id.type_badge);
        TextView subRowView = (TextView)view.findViewById(R.id.sub_row);
        TextView sub2View = (TextView)view.findViewById(R.id.sub_row2);
        TextView originalSerialView = (TextView)view.findViewById(R.id.file_serial);
        TextView serialView = (TextView)view.findViewById(R.id.result_hits);
        TextView scoreView = (TextView)view.findViewById(R.id.sub_role);
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.file_check);
        ImageButton button = (ImageButton)view.findViewById(R.id.type_change);
        ImageView thumbnail = (ImageView)view.findViewById(R.id.row_icon);

        // The listener is attached before setChecked below, so checking the box here also reaches
        // the listener.
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, checkBox, position, 0));
        if (position < checkedFlags.size()) {
            // The box is checked only when the flag is true and check mode is on; otherwise it
            // stays unchecked.
            if ((boolean)checkedFlags.get(position) && BaseActivity.checkMode) {
                checkBox.setChecked(true);
            }
        } else {
            TextApp.showMessage("index:" + position + " size:" + checkedFlags.size());
        }
        // Check mode swaps the type button for the check box.
        if (BaseActivity.checkMode) {
            button.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }

        File file = new File(((SearchResult)files.get(position)).path, ((SearchResult)files.get(position)).fileName);
        String typeStr = ((SearchResult)files.get(position)).type;
        // The type code before an underscore selects the icon; "fc_x" gives ["fc","x"], while "fc"
        // or "a_b_c" leaves the second element of newTypeArr as "", so it always has two entries.
        final String[] typeArr = typeStr.split("_");
        String[] newTypeArr = new String[2];
        newTypeArr[0] = typeArr[0];
        newTypeArr[1] = typeArr.length == 2 ? typeArr[1] : "";
        ListView listView = (ListView) parent;
        String fileName = ((SearchResult)files.get(position)).fileName;
        titleView.setText(fileName);

        // 背景色・ハイライト処理
        boolean resultCursorHit = activity instanceof EngListActivity && activity.searcher.searchList.size() == activity.searcher.searchBackup.size() && !rowIndexes.isEmpty();
        if (resultCursorHit) {
            int darkEven = FilterOption.darkEvenRowColor;
            int darkOdd = FilterOption.darkOddRowColor;
            int lightEven = FilterOption.lightEvenRowColor;
            int lightOdd = FilterOption.lightOddRowColor;
            int cursorIndex = ((Integer) rowIndexes.get(position)).intValue();
            // An index of 7 gives 1 and the odd-row color, 4 gives 0 and the even color; a
            // negative odd index gives -1 and also gets the odd color.
            int modIndex = cursorIndex % 2;
            int backgroundColor;
            if (TextApp.isDarkTheme()) {
                backgroundColor = modIndex == 0 ? darkEven : darkOdd;
            } else {
                backgroundColor = modIndex == 0 ? lightEven : lightOdd;
            }
            view.setBackgroundColor(backgroundColor);
        } else {
            if (highlightName != null) {
                if (fileName.equals(highlightName)) {
                    if (TextApp.isDarkTheme()) {
                        view.setBackgroundColor(activity.getColor(R.color.main_highlight_dark));
                    } else {
                        view.setBackgroundColor(FilterOption.highlightColor);
                    }
                }
            } else {
                if (searchText != null && !searchText.equals("")) {
                    String[] arr = activity.searcher.getSplitStr(searchText);
                    CommonSearch commonSearch = new CommonSearch(arr);
                    // A search text wrapped in slashes, such as " /ab+c/ ", is used as one regular
                    // expression, "ab+c" after trimming and removing the outer slashes; any other
                    // text is split into terms and CommonSearch builds the pattern.
                    boolean isOnePhraseSearchText = searchText.matches("^\\s*/(.+)/\\s*$");
                    String temp;
                    if (isOnePhraseSearchText) {
                        temp = searchText.trim().replaceAll("^/|/$", "");
                    } else {
                        temp = commonSearch.getPatternString();
                    }
                    // An invalid pattern, such as "/a(b/", is highlighted as plain text.
                    Pattern pattern;
                    try {
                        // The kana-expanded pattern is tried first; if it does not compile, the
                        // unexpanded text is quoted and matched literally.
                        pattern = Pattern.compile(TextApp.expandKana(temp), Pattern.CASE_INSENSITIVE);
                    } catch (PatternSyntaxException e) {
                        pattern = Pattern.compile(Pattern.quote(temp), Pattern.CASE_INSENSITIVE);
                    }
                    Matcher matcher = pattern.matcher(fileName);
                    SpannableString spannableString = new SpannableString(fileName);
                    // The plain name is set first so the title shows even with no match, then set
                    // again after each match so the shown text carries the spans added so far.
                    titleView.setText(spannableString);
                    int foreColor = TextApp.isDarkTheme() ? TextApp.settings.darkHighlightFore : TextApp.settings.highlightFore;
                    int backColor = TextApp.isDarkTheme() ? TextApp.settings.darkHighlightBack : TextApp.settings.highlightBack;
                    while (matcher.find()) {
                        int[] highlightIndex;
                        if (isOnePhraseSearchText) {
                            highlightIndex = new int[]{matcher.start(0), matcher.end(0)};
                        } else {
                            // In term mode CommonSearch maps each match to a start and end pair,
                            // used for both the foreground and background spans.
                            highlightIndex = commonSearch.getHighlightRange(matcher);
                        }
                        ForegroundColorSpan highlightFore = new ForegroundColorSpan(foreColor);
                        BackgroundColorSpan highlightBack = new BackgroundColorSpan(backColor);
                        spannableString.setSpan(highlightFore, highlightIndex[0], highlightIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(highlightBack, highlightIndex[0], highlightIndex[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleView.setText(spannableString);
                    }
                }
                // The row layout's root must be a LinearLayout; the selected row's background is
                // applied only when no stripes and no highlightName are active.
                LinearLayout layout = (LinearLayout)view;
                if (position == selectedPosition) {
                    if (TextApp.isDarkTheme()) {
                        layout.setBackgroundColor(activity.getColor(R.color.main_highlight_dark));
                    } else {
                        layout.setBackgroundColor(activity.getColor(R.color.main_highlight));
                    }
                }
            }
        }

        // Folders ("fo") also get an orange title and score; an unknown type code hides the type
        // button.
        if (typeArr[0].equals("fc")) {
            button.setImageResource(R.drawable.file1);
        } else if (typeArr[0].equals("fo")) {
            button.setImageResource(R.drawable.file2);
            titleView.setTextColor(Color.rgb(244, 122, 40));
            scoreView.setTextColor(Color.rgb(244, 122, 40));
        } else if (typeArr[0].equals("fn")) {
            button.setImageResource(R.drawable.file3);
        } else {
            button.setVisibility(View.GONE);
        }
        // The font size preference is stored as a string, defaulting to "12"; a non-numeric value
        // makes Float.valueOf throw.
        titleView.setTextSize(Float.valueOf(TextApp.settings.prefs.getString("font_eng_list", "12")).floatValue());
        typeName.setText(typeArr[0]);

        // Type badge
        String extension = FilenameUtils.getExtension(file.getName()).toLowerCase();
        // 0 means no badge; each listed color is opaque and therefore nonzero, so only unlisted
        // extensions hide the badge.
        int badgeColor = 0;
        String badgeText = "";
        if (typeArr[0].equals("fo")) {
            badgeColor = Color.parseColor("#FBC02D"); // Amber - Folder
            badgeText = "DIR";
        } else if (TextApp.containsString(extension, new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx"})) {
            badgeColor = Color.parseColor("#4285F4"); // Blue - Office
            badgeText = extension.toUpperCase();
        } else if (extension.equals("pdf")) {
            badgeColor = Color.parseColor("#EA4335"); // Red - PDF
            badgeText = "PDF";
        } else if (extension.equals("epub")) {
            badgeColor = Color.parseColor("#34A853"); // Green - EPUB
            badgeText = "EPUB";
        } else if (extension.equals("txt")) {
            badgeColor = Color.parseColor("#9AA0A6"); // Gray - TXT
            badgeText = "TXT";
        } else if (extension.equals("odt")) {
            badgeColor = Color.parseColor("#9C27B0"); // Purple - ODT
            badgeText = "ODT";
        }
        if (badgeColor != 0) {
            typeBadge.setVisibility(View.VISIBLE);
            typeBadge.setText(badgeText);
            GradientDrawable rounded = new GradientDrawable();
            rounded.setShape(GradientDrawable.RECTANGLE);
            rounded.setCornerRadius(8f);
            rounded.setColor(badgeColor);
            typeBadge.setBackground(rounded);
        } else {
            typeBadge.setVisibility(View.GONE);
        }

        // 詳細情報
        String docTitle = ((SearchResult) files.get(position)).title;
        // A blank title falls back to the result's path on the first detail line.
        String docAuthor = ((SearchResult) files.get(position)).author;
        // Default score text joins score and hits, e.g. "12" and "3" give "12 3"; it is replaced
        // below when the score is missing.
        String scoreStr = ((SearchResult)files.get(position)).score + " " + ((SearchResult)files.get(position)).hits;
        subRowView.setText(docTitle == null || docTitle.trim().equals("") ? ((SearchResult)files.get(position)).path : docTitle);
        if (docAuthor == null || docAuthor.trim().equals("")) {
            // A blank author falls back to the modified value as epoch milliseconds in "yy/MM/dd
            // HH:mm" form, or "" when that value is not numeric.
            if (NumberUtils.isNumber(((SearchResult)files.get(position)).modified)) {
                Date date = new Date(Long.parseLong(((SearchResult)files.get(position)).modified));
                docAuthor = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault()).format(date);
            } else {
                docAuthor = "";
            }
        }
        sub2View.setText(docAuthor);
        serialView.setText(((SearchResult)files.get(position)).serial);
        originalSerialView.setText(((SearchResult)files.get(position)).original_serial);

        // スコア関連
        if (((SearchResult)files.get(position)).score == null || ((SearchResult)files.get(position)).score.equals("0") || ((SearchResult)files.get(position)).score.equals("")) {
            if (typeArr[0].equals("fo")) {
                String[] listDir = file.list();
                // File.list returns null when the folder cannot be listed, which is shown as 0
                // files.
                scoreStr = listDir == null ? "<dir> 0 file(s)" : "<dir> " + listDir.length + " file(s)";
            } else {
                scoreStr = NumberUtils.isNumber(((SearchResult)files.get(position)).fileSize) ? TextApp.formatFileSize(Long.valueOf(((SearchResult)files.get(position)).fileSize)) : "";
            }
        }
        scoreView.setText(scoreStr);

        // Thumbnail for images and videos
        boolean pictureFlag = false;
        boolean videoFlag = false;
        String bitmapType = null;
        try {
            // The lowercased path is tested against the image extensions before the video ones, so
            // an extension in both lists is treated as an image.
            if (FilenameUtils.isExtension(file.toString().toLowerCase(), FilterOption.iTypes)) {
                pictureFlag = true;
                bitmapType = "image";
            } else if (FilenameUtils.isExtension(file.toString().toLowerCase(), FilterOption.vTypes)) {
                videoFlag = true;
                bitmapType = "video";
            }
            if (pictureFlag || videoFlag) {
                Bitmap bitmap = loadThumbnail(activity.getContentResolver(), file.toString(), bitmapType);
                // Without a MediaStore thumbnail, the file itself is loaded through Glide into the
                // row icon.
                if (bitmap == null) {
                    // No MediaStore thumbnail: load the file through the image loader
                    Glide.with(activity).load(file).into(thumbnail);
                } else {
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                    thumbnail.setImageDrawable(drawable);
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup is printed and the row keeps its default icon instead of
            // breaking the list.
            e.printStackTrace();
        }

        // The button listener gets the position and the two-element type array built above.
        button.setOnClickListener(new TypeDialogClickListener(this, position, newTypeArr));
        return view;
    }
}
