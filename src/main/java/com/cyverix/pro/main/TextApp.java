/*
 * Application-wide singleton and static helper hub: at startup it installs multidex, starts ACRA
 * crash reporting, stores itself in instance, creates AppConfig in settings and restores the saved
 * search history. After that, the static helpers read settings and instance directly, so many of
 * them must not run before onCreate. The helpers fall into groups. Text normalisation for search
 * covers lower-casing, accent stripping, kana normalisation and kana-to-regex expansion built on
 * the two kana tables. File listing works with directory-list preferences stored as ':'-joined
 * strings. Dialogs and toasts are moved to the main thread when called from elsewhere, and silent
 * exception reports are rate-limited.
 */
package com.cyverix.pro.main;

import listener.ButtonListener;
import listener.CancelListener;

import task.ProgressTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.dialog.DismissClickListener;

import app.support.StringHelpers;
import app.support.UiHelpers;
import app.ui.CountedPath;
import app.ui.DialogButtonListener;
import ui.DialogShowListener;
import ui.FileChooserListener;
import ui.FileVisibilityFilter;
import app.ui.FilterOption;
import ui.LifecycleTracker;
import ui.MessageRunnable;
import app.ui.PathSize;
import app.ui.RescanListener;
import ui.StorageDirListener;
import ui.ConfirmButtonListener;
import app.ui.FileChosenListener;
import app.ui.ConfirmListener;

import copy.CopyCallback;
import config.AppConfig;

import com.cyverix.pro.BuildConfig;
import com.cyverix.pro.R;
import com.cyverix.pro.index.IndexBase;
import com.cyverix.pro.index.IndexThreadListener;
import com.cyverix.pro.index.Searcher4;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraHttpSender;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Crash reports use a key-value list format. Before a report is sent, a dialog built from the
 * listed string resources asks the user, and the report then goes out by HTTP POST.
 */
@AcraCore(buildConfigClass = BuildConfig.class, reportFormat = StringFormat.KEY_VALUE_LIST)
@AcraDialog(resTitle=R.string.errortitle,resText=R.string.errortext,resCommentPrompt=R.string.errorcommentprompt,resEmailPrompt=R.string.erroremailprompt)
@AcraHttpSender(httpMethod = HttpSender.Method.POST, uri = "http://crashreports.example/write_exception3.php")
public class TextApp extends MultiDexApplication {
	/**
	 * Minimum gap between two silent reports sent by reportException: three minutes, 180000 ms.
	 */
	public static final long reportIntervalMillis = TimeUnit.MINUTES.toMillis(3);
	/**
	 * Time the last silent report was sent. It starts at 0, so the first reportException call that
	 * reaches the interval check passes it.
	 */
	public static long last_report_time;
	/**
	 * Number of reportException calls since the last report was sent, including the current one;
	 * it goes out as the "count" custom field. It starts at 1, so the first report carries count
	 * 1.
	 */
	public static int report_count = 1;

	/**
	 * reportException drops, without reporting, any exception whose message contains one of these
	 * substrings; the test is a case-sensitive contains().
	 */
	public static final String[] known_errors = new String[]{
			"End-of-File, expected line", "because it is password protected",
			"pdf error", "root cannot be null",
			"at offset", "Header doesn't contain versioninfo",
			"really a UNKNOWN file", "really a RTF file",
			"PDFBox Internal Error"};

	/** Authority of the app's FileProvider (AndroidManifest.xml). */
	public static final String FILE_PROVIDER = "com.cyverix.pro.fileprovider";
	/**
	 * Preferences wrapper created in onCreate; it is null before then, and many helpers below
	 * dereference it without a check.
	 */
	public static AppConfig settings;
	/**
	 * Owner activity for the dialog in showErrorDialog; showAlertDialog falls back to a toast when
	 * it is null.
	 */
	public static Activity currentActivity;
	/**
	 * The running application, assigned first in onCreate; static helpers use it as their Context.
	 */
	public static TextApp instance;
	/**
	 * Set by applyLanguage from the lang_code preference; null until that runs, then "XXX" when no
	 * language was chosen.
	 */
	public static String langCode = null;
	// voiced / semi-voiced kana -> regex alternatives with combining, spacing and half-width marks
	public static final HashMap dakuten_kana_map = new HashMap<Character, String>();
	static {
		// Entries are added two at a time through putTwoEntries. Keys are precomposed forms,
		// because normalizeKana composes the input before expandKana or kanaToRegex look anything
		// up here.
		StringHelpers.putTwoEntries('\u304c', dakuten_kana_map, "(\u304c|\u304b[\u3099\u309b])", '\u304e', "(\u304e|\u304d[\u3099\u309b])");
		StringHelpers.putTwoEntries('\u3050', dakuten_kana_map, "(\u3050|\u304f[\u3099\u309b])", '\u3052', "(\u3052|\u3051[\u3099\u309b])");
		StringHelpers.putTwoEntries('\u3054', dakuten_kana_map, "(\u3054|\u3053[\u3099\u309b])", '\u3056', "(\u3056|\u3055[\u3099\u309b])");
		StringHelpers.putTwoEntries('\u3058', dakuten_kana_map, "(\u3058|\u3057[\u3099\u309b])", '\u305a', "(\u305a|\u3059[\u3099\u309b])");
		StringHelpers.putTwoEntries('\u305c', dakuten_kana_map, "(\u305c|\u305b[\u3099\u309b])", '\u305e', "(\u305e|\u305d[\u3099\u309b])");
		StringHelpers.putTwoEntries('\u3060', dakuten_kana_map, "(\u3060|\u305f[\u3099\u309b])", '\u3062', "(\u3062|\u3061[\u3099\u309b])");
		StringHelpers.putTwoEntries('\u3065', dakuten_kana_map, "(\u3065|\u3064[\u3099\u309b])", '\u3067', "(\u3067|\u3066[\u3099\u309b])");
		StringHelpers.putTwoEntries('\u3069', dakuten_kana_map, "(\u3069|\u3068[\u3099\u309b])", '\u3070', "(\u3070|\u306f[\u3099\u309b])");
		StringHelpers.putTwoEntries('\u3073', dakuten_kana_map, "(\u3073|\u3072[\u3099\u309b])", '\u3076', "(\u3076|\u3075[\u3099\u309b])");
		StringHelpers.putTwoEntries('\u3079', dakuten_kana_map, "(\u3079|\u3078[\u3099\u309b])", '\u307c', "(\u307c|\u307b[\u3099\u309b])");
		StringHelpers.putTwoEntries('\u3071', dakuten_kana_map, "(\u3071|\u306f[\u309a\u309c])", '\u3074', "(\u3074|\u3072[\u309a\u309c])");
		StringHelpers.putTwoEntries('\u3077', dakuten_kana_map, "(\u3077|\u3075[\u309a\u309c])", '\u307a', "(\u307a|\u3078[\u309a\u309c])");
		StringHelpers.putTwoEntries('\u307d', dakuten_kana_map, "(\u307d|\u307b[\u309a\u309c])", '\u30ac', "(\u30ac|\u30ab[\u3099\u309b]|\uff76\uff9e)");
		StringHelpers.putTwoEntries('\u30ae', dakuten_kana_map, "(\u30ae|\u30ad[\u3099\u309b]|\uff77\uff9e)", '\u30b0', "(\u30b0|\u30af[\u3099\u309b]|\uff78\uff9e)");
		StringHelpers.putTwoEntries('\u30b2', dakuten_kana_map, "(\u30b2|\u30b1[\u3099\u309b]|\uff79\uff9e)", '\u30b4', "(\u30b4|\u30b3[\u3099\u309b]|\uff7a\uff9e)");
		StringHelpers.putTwoEntries('\u30b6', dakuten_kana_map, "(\u30b6|\u30b5[\u3099\u309b]|\uff7b\uff9e)", '\u30b8', "(\u30b8|\u30b7[\u3099\u309b]|\uff7c\uff9e)");
		StringHelpers.putTwoEntries('\u30ba', dakuten_kana_map, "(\u30ba|\u30b9[\u3099\u309b]|\uff7d\uff9e)", '\u30bc', "(\u30bc|\u30bb[\u3099\u309b]|\uff7e\uff9e)");
		StringHelpers.putTwoEntries('\u30be', dakuten_kana_map, "(\u30be|\u30bd[\u3099\u309b]|\uff7f\uff9e)", '\u30c0', "(\u30c0|\u30bf[\u3099\u309b]|\uff80\uff9e)");
		StringHelpers.putTwoEntries('\u30c2', dakuten_kana_map, "(\u30c2|\u30c1[\u3099\u309b]|\uff81\uff9e)", '\u30c5', "(\u30c5|\u30c4[\u3099\u309b]|\uff82\uff9e)");
		StringHelpers.putTwoEntries('\u30c7', dakuten_kana_map, "(\u30c7|\u30c6[\u3099\u309b]|\uff83\uff9e)", '\u30c9', "(\u30c9|\u30c8[\u3099\u309b]|\uff84\uff9e)");
		StringHelpers.putTwoEntries('\u30d0', dakuten_kana_map, "(\u30d0|\u30cf[\u3099\u309b]|\uff8a\uff9e)", '\u30d3', "(\u30d3|\u30d2[\u3099\u309b]|\uff8b\uff9e)");
		StringHelpers.putTwoEntries('\u30d6', dakuten_kana_map, "(\u30d6|\u30d5[\u3099\u309b]|\uff8c\uff9e)", '\u30d9', "(\u30d9|\u30d8[\u3099\u309b]|\uff8d\uff9e)");
		StringHelpers.putTwoEntries('\u30dc', dakuten_kana_map, "(\u30dc|\u30db[\u3099\u309b]|\uff8e\uff9e)", '\u30f4', "(\u30f4|\u30a6[\u3099\u309b]|\uff73\uff9e)");
		StringHelpers.putTwoEntries('\u30d1', dakuten_kana_map, "(\u30d1|\u30cf[\u309a\u309c]|\uff8a\uff9f)", '\u30d4', "(\u30d4|\u30d2[\u309a\u309c]|\uff8b\uff9f)");
		StringHelpers.putTwoEntries('\u30d7', dakuten_kana_map, "(\u30d7|\u30d5[\u309a\u309c]|\uff8c\uff9f)", '\u30da', "(\u30da|\u30d8[\u309a\u309c]|\uff8d\uff9f)");
		// The last entry has no partner, so it is put directly instead of through putTwoEntries.
		dakuten_kana_map.put('\u30dd', "(\u30dd|\u30db[\u309a\u309c]|\uff8e\uff9f)");
	}
	// full-width katakana -> regex alternatives with the half-width form
	public static final HashMap katakana_map = new HashMap<Character, String>();
	static {
		// Only katakana without sound marks are keys here; expandKana and kanaToRegex consult
		// dakuten_kana_map first, so a voiced kana never reaches this table.
		StringHelpers.putTwoEntries('\u30a2', katakana_map, "(\u30a2|\uff71)", '\u30a4', "(\u30a4|\uff72)");
		StringHelpers.putTwoEntries('\u30a6', katakana_map, "(\u30a6|\uff73)", '\u30a8', "(\u30a8|\uff74)");
		StringHelpers.putTwoEntries('\u30aa', katakana_map, "(\u30aa|\uff75)", '\u30ab', "(\u30ab|\uff76)");
		StringHelpers.putTwoEntries('\u30ad', katakana_map, "(\u30ad|\uff77)", '\u30af', "(\u30af|\uff78)");
		StringHelpers.putTwoEntries('\u30b1', katakana_map, "(\u30b1|\uff79)", '\u30b3', "(\u30b3|\uff7a)");
		StringHelpers.putTwoEntries('\u30b5', katakana_map, "(\u30b5|\uff7b)", '\u30b7', "(\u30b7|\uff7c)");
		StringHelpers.putTwoEntries('\u30b9', katakana_map, "(\u30b9|\uff7d)", '\u30bb', "(\u30bb|\uff7e)");
		StringHelpers.putTwoEntries('\u30bd', katakana_map, "(\u30bd|\uff7f)", '\u30bf', "(\u30bf|\uff80)");
		StringHelpers.putTwoEntries('\u30c1', katakana_map, "(\u30c1|\uff81)", '\u30c4', "(\u30c4|\uff82)");
		StringHelpers.putTwoEntries('\u30c6', katakana_map, "(\u30c6|\uff83)", '\u30c8', "(\u30c8|\uff84)");
		StringHelpers.putTwoEntries('\u30ca', katakana_map, "(\u30ca|\uff85)", '\u30cb', "(\u30cb|\uff86)");
		StringHelpers.putTwoEntries('\u30cc', katakana_map, "(\u30cc|\uff87)", '\u30cd', "(\u30cd|\uff88)");
		StringHelpers.putTwoEntries('\u30ce', katakana_map, "(\u30ce|\uff89)", '\u30cf', "(\u30cf|\uff8a)");
		StringHelpers.putTwoEntries('\u30d2', katakana_map, "(\u30d2|\uff8b)", '\u30d5', "(\u30d5|\uff8c)");
		StringHelpers.putTwoEntries('\u30d8', katakana_map, "(\u30d8|\uff8d)", '\u30db', "(\u30db|\uff8e)");
		StringHelpers.putTwoEntries('\u30de', katakana_map, "(\u30de|\uff8f)", '\u30df', "(\u30df|\uff90)");
		StringHelpers.putTwoEntries('\u30e0', katakana_map, "(\u30e0|\uff91)", '\u30e1', "(\u30e1|\uff92)");
		StringHelpers.putTwoEntries('\u30e2', katakana_map, "(\u30e2|\uff93)", '\u30e4', "(\u30e4|\uff94)");
		StringHelpers.putTwoEntries('\u30e6', katakana_map, "(\u30e6|\uff95)", '\u30e8', "(\u30e8|\uff96)");
		StringHelpers.putTwoEntries('\u30e9', katakana_map, "(\u30e9|\uff97)", '\u30ea', "(\u30ea|\uff98)");
		StringHelpers.putTwoEntries('\u30eb', katakana_map, "(\u30eb|\uff99)", '\u30ec', "(\u30ec|\uff9a)");
		StringHelpers.putTwoEntries('\u30ed', katakana_map, "(\u30ed|\uff9b)", '\u30ef', "(\u30ef|\uff9c)");
		StringHelpers.putTwoEntries('\u30f2', katakana_map, "(\u30f2|\uff66)", '\u30f3', "(\u30f3|\uff9d)");
		StringHelpers.putTwoEntries('\u30a1', katakana_map, "(\u30a1|\uff67)", '\u30a3', "(\u30a3|\uff68)");
		StringHelpers.putTwoEntries('\u30a5', katakana_map, "(\u30a5|\uff69)", '\u30a7', "(\u30a7|\uff6a)");
		StringHelpers.putTwoEntries('\u30a9', katakana_map, "(\u30a9|\uff6b)", '\u30c3', "(\u30c3|\uff6f)");
		StringHelpers.putTwoEntries('\u30e3', katakana_map, "(\u30e3|\uff6c)", '\u30e5', "(\u30e5|\uff6d)");
		StringHelpers.putTwoEntries('\u30e7', katakana_map, "(\u30e7|\uff6e)", '\u30fc', "(\u30fc|\uff70)");
	}

    /**
     * Tests the Unicode block of a single UTF-16 char. Besides CJK ideographs and punctuation, it
     * also counts Hangul, hiragana, katakana, half-width and full-width forms, Tibetan and Tamil,
     * so full-width 'A' (U+FF21) returns true.
     */
    public static boolean isCjkChar(char ch) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        return ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B)
                || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (ub == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT)
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY)
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS)
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT)
                || (ub == Character.UnicodeBlock.TIBETAN)
                || (ub == Character.UnicodeBlock.TAMIL)
                || (ub == Character.UnicodeBlock.HANGUL_SYLLABLES) || (ub == Character.UnicodeBlock.HANGUL_JAMO) || (ub == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO)
                || (ub == Character.UnicodeBlock.KATAKANA)||(ub==Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS)
                || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
                || (ub == Character.UnicodeBlock.HIRAGANA));
    }

    /**
     * Returns true at the first char that isCjkChar accepts, and false for an empty string; a null
     * str throws on toCharArray.
     */
    public static boolean containsCjk(String str) {
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (isCjkChar(c[i])) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Compares path strings only; nothing is resolved on disk. Entries in dirs are expected
	 * without a trailing slash, because "/a/b/" becomes "/a/b//" and no path starts with that.
	 */
	public static boolean isUnderAnyDir(File f,String[] dirs){
		String fn=f.toString().toLowerCase();
		// Both sides get a trailing separator so that a sibling with a longer name does not match.
		// "/a/bc/" does not start with "/a/b/", while the directory itself and "/a/b/c/" do. Both
		// sides are lower-cased.
		fn=fn+"/";
		for(String d:dirs){
			if(fn.startsWith(d.toLowerCase()+"/")){
				return true;
			}
		}
		return false;
	}


	public static boolean isDarkTheme() {
		// Always dark, always light, otherwise follow the system setting
		int qmode=AppCompatDelegate.getDefaultNightMode();
		if(qmode==AppCompatDelegate.MODE_NIGHT_YES){
			return true;
		}
		if(qmode==AppCompatDelegate.MODE_NIGHT_NO){
			return false;
		}
		// Follow-system case: reads the night bits of the application's current configuration, so
		// instance must already be set.
		int nightModeFlags = TextApp.instance.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
	}

	/**
	 * Runs before onCreate. Multidex is installed first so that later class loading can reach the
	 * secondary dex files, and ACRA is initialised next so that crashes from onCreate onward are
	 * reported.
	 */
	@Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        ACRA.init(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance=this;
		// AppConfig is built from instance, so instance has to be assigned on the line before.
		settings=new AppConfig(instance);
		// Uses instance for the files directory and restores EngListActivity.history before any
		// activity is created.
		loadHistory();
        registerActivityLifecycleCallbacks(new LifecycleTracker());
    }


	/**
	 * Range table of Latin letters in the Basic Multilingual Plane. The gaps leave out non-letters
	 * such as × (U+00D7) and ÷ (U+00F7) that sit between the ranges, while Roman numerals and
	 * full-width A–Z and a–z count as letters.
	 */
	public static boolean isLatinLetter(char c) {
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) return true;
		if (c == '\u00AA' || c == '\u00BA') return true; // Ordinal indicators
		if (c >= '\u00C0' && c <= '\u00D6') return true; // À Á Â Ã Ä Å Æ Ç È É Ê Ë Ì Í Î Ï Ð Ñ Ò Ó Ô Õ Ö
		if (c >= '\u00D8' && c <= '\u00F6') return true; // Ø Ù Ú Û Ü Ý Þ ß à á â ã ä å æ ç è é ê ë ì í î ï ð ñ ò ó ô õ ö
		if (c >= '\u00F8' && c <= '\u00FF') return true; // ø ù ú û ü ý þ ÿ
		if (c >= '\u0100' && c <= '\u017F') return true; // Latin Extended-A
		if (c >= '\u0180' && c <= '\u024F') return true; // Latin Extended-B
		if (c >= '\u0250' && c <= '\u02AF') return true; // IPA Extensions
		if (c >= '\u02B0' && c <= '\u02B8') return true; // Spacing Modifier Letters
		if (c >= '\u02E0' && c <= '\u02E4') return true;
		if (c >= '\u1D00' && c <= '\u1D25') return true; // Phonetic Extensions
		if (c >= '\u1D2C' && c <= '\u1D5C') return true;
		if (c >= '\u1D62' && c <= '\u1D65') return true;
		if (c >= '\u1D6B' && c <= '\u1D77') return true;
		if (c >= '\u1D79' && c <= '\u1D7F') return true;
		if (c >= '\u1D80' && c <= '\u1DBE') return true;
		if (c >= '\u1E00' && c <= '\u1EFF') return true; // Latin Extended Additional
		if (c == '\u2071' || c == '\u207F') return true; // Superscript letters
		if (c >= '\u2090' && c <= '\u209C') return true;
		if (c == '\u2132' || c == '\u214E') return true;
		if (c >= '\u212A' && c <= '\u212B') return true;
		if (c >= '\u2160' && c <= '\u2188') return true; // Roman numerals
		if (c >= '\u2C60' && c <= '\u2C7F') return true; // Latin Extended-C
		if (c >= '\uA722' && c <= '\uA787') return true; // Latin Extended-D
		if (c >= '\uA78B' && c <= '\uA7CA') return true;
		if (c >= '\uA7D0' && c <= '\uA7D1') return true;
		if (c == '\uA7D3') return true;
		if (c >= '\uA7F2' && c <= '\uA7FF') return true;
		if (c >= '\uAB30' && c <= '\uAB5A') return true; // Latin Extended-E
		if (c >= '\uAB5C' && c <= '\uAB64') return true;
		if (c >= '\uAB66' && c <= '\uAB69') return true;
		if (c >= '\uFB00' && c <= '\uFB06') return true; // Latin ligatures
		if (c >= '\uFF21' && c <= '\uFF3A') return true; // Fullwidth ASCII variants
		if (c >= '\uFF41' && c <= '\uFF5A') return true;
		return false;
	}



	/**
	 * Letters, digits and every char above 0x7E return false; for example '0' (0x30) and 'a' are
	 * false, while '_' and a tab are true.
	 */
	public static boolean isAsciiSymbol(char c) {
        // ASCII範囲内の制御文字、空白、句読点、記号
        return (c >= 0x09 && c <= 0x0D) || // HT, LF, VT, FF, CR
                (c >= 0x20 && c <= 0x2F) || // 空白と記号（! " # $ % & ' ( ) * + , - . /）
                (c >= 0x3A && c <= 0x40) || // コロンからアットマーク（: ; < = > ? @）
                (c >= 0x5B && c <= 0x5F) || // ブラケットからアンダースコア（[ \ ] ^ _）
                (c >= 0x7B && c <= 0x7E);   // 波括弧から波記号（{ | } ~）
    }

	/**
	 * Covers more than Latin: the middle range spans Greek and Cyrillic, so removeAccents also
	 * strips marks from those scripts, turning 'ά' into 'α'.
	 */
	public static boolean isExtendedLatin(char c) {
		return (c >= 0x00C0 && c <= 0x024F) ||
				(c >= 0x0370 && c <= 0x052F) ||
				(c >= 0x1E00 && c <= 0x1EFF); // Extended Latin, Greek, etc.
	}

	/**
	 * The pattern is compiled on every call. The method returns true if str contains any one of
	 * the listed ASCII punctuation chars: "a-b" is true, while "a b" is false because space is not
	 * in the list.
	 */
	public static boolean hasSpecialChars(String str) {
		Pattern p_ng_c = Pattern.compile("[\"'!:;.,\\\\/@#$%&*()_+=|<>?{}\\[\\]~-]");
		Matcher m_ng_c = p_ng_c.matcher(str);
		return m_ng_c.find();
	}

	/**
	 * Both arguments are padded with a leading and a trailing slash before the prefix test. For
	 * example, "docs" and "docs/a.txt" become "/docs/" and "/docs/a.txt/", which gives true, while
	 * "docs" against "docsx/a" gives false.
	 */
	public static boolean isPathPrefix(String relativeDir, String file) {
        if (!relativeDir.startsWith("/")) {
            relativeDir = "/" + relativeDir;
        }
        if (!relativeDir.endsWith("/")) {
            relativeDir = relativeDir + "/";
        }
        if (!file.startsWith("/")) {
            file = "/" + file;
        }
        if (!file.endsWith("/")) {
            file = file + "/";
        }
        return file.startsWith(relativeDir);
    }

    /**
     * Spacing and half-width sound marks are first turned into combining marks, so that NFKC can
     * compose each one with the kana before it. NFKC also maps half-width katakana and full-width
     * ASCII to their standard forms, so a half-width kana followed by a half-width voiced mark
     * ends up as one full-width precomposed char.
     */
    public static String normalizeKana(String str) {
        if (str == null) {
            return null;
        }
        String sResult1 = str
                .replace("\u309b", "\u3099")
                .replace("\uff9e", "\u3099")
                .replace("\u309c", "\u309a")
                .replace("\uff9f", "\u309a");
        return Normalizer.normalize(sResult1, Normalizer.Form.NFKC);
    }

	/**
	 * Returns elapsed time in seconds, rounded half-up to one decimal: 1250 ms gives 1.3. A date
	 * in the future gives a negative value.
	 */
	public static double secondsSince(Date date) {
        Date nowDate = new Date();
        long diff=nowDate.getTime()-date.getTime();
        double ms_diff=diff/1000.0;
        return new BigDecimal(ms_diff).setScale(1,  BigDecimal.ROUND_HALF_UP).doubleValue();
    }

	/**
	 * False for null as well as for destroyed or finishing activities. The dialog helpers check it
	 * before show(), because showing a dialog on such an activity fails.
	 */
	public static boolean isActivityAlive(Activity a) {
        return (a != null && !a.isDestroyed() && !a.isFinishing());
    }

	/**
	 * Steps run in this order: lower-case with the default locale, strip accents, then normalise
	 * kana. "Café" becomes "cafe", and a null input returns null.
	 */
	public static String normalizeForSearch(String str) {
        if (str == null) {
            return null;
        }
        str = str.toLowerCase();
        str = removeAccents(str);
        str = normalizeKana(str);
        return str;
    }

	/**
	 * Fast path: when no char falls in the isExtendedLatin ranges, the input string itself is
	 * returned and nothing is allocated.
	 */
	public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        //Fast
        boolean hasLatinExtChar = false;
        for (int i = 0; i < text.length(); i++) {
            if (isExtendedLatin(text.charAt(i))) {
                hasLatinExtChar = true;
                break;
            }
        }
        if (!hasLatinExtChar) {
            return text;
        }
        //Slow
        StringBuilder sb = new StringBuilder(text.length());
        // Each extended char is decomposed on its own and its combining marks are dropped, while
        // all other chars are copied unchanged. "é" becomes "e", and "ß" stays as it is because
        // NFD does not split it.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isExtendedLatin(c)) {
                sb.append(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", ""));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

	/**
	 * Filters and throttles silent crash reports. Known messages are dropped, then a daily cap of
	 * 20 and a three-minute interval apply, and only a call that passes all three checks is sent
	 * through ACRA with the message and the call count.
	 */
	public static void reportException(Exception e) {
		String errormsg=e.getMessage();
		if(errormsg==null){
			// A null message is replaced with the exception's toString, so the known_errors check
			// below still has text to work on.
			errormsg="null message:"+e;
		}

		boolean ignore=false;
		for(String known_error:known_errors){
			if(errormsg.contains(known_error)){
				ignore=true;
				break;
			}
		}
		if(ignore)return;
		//送信は1日20回まで
		String currentDate=String.valueOf((System.currentTimeMillis()/(1000*60*60*24)));
		String prevDate=settings.prefs.getString("acra_last_report_date","");
		if(!currentDate.equals(prevDate)){ //日付が違うなら
			settings.putString("acra_last_report_date",currentDate);
			settings.saveInt(0,"acra_daily_report_count");
		}else{
			int today_cnt=settings.prefs.getInt("acra_daily_report_count",0);
			// Daily cap: once 20 reports have been sent today, the call returns before
			// report_count is incremented.
			if(today_cnt>=20)return;
		}
        //送信はreportIntervalMillisに1回
        if ((System.currentTimeMillis() - last_report_time) > reportIntervalMillis) {
            //メッセージを送る
            ACRA.getErrorReporter().putCustomData("count", String.valueOf(report_count));
            ACRA.getErrorReporter().putCustomData("emessage",errormsg);
            ACRA.getErrorReporter().handleSilentException(e);
            // The daily counter is read again here because the reset branch above never loaded it.
            int count=settings.prefs.getInt("acra_daily_report_count",0);
			settings.saveInt(count+1,"acra_daily_report_count");
            last_report_time = System.currentTimeMillis();
            // Reset to 0 and incremented just below, so the counter reads 1 after a send and each
            // later call that is not sent adds one. For example: a send, two calls within three
            // minutes, then one call after that interval; the last call sends count 3.
            report_count = 0;
        }
        report_count++;
    }

	/**
	 * Sums EXIF rational parts as degrees, minutes and seconds. "35/1,40/1,3000/100" gives 35 +
	 * 40/60 + 30/3600 = 35.675, and null gives 0.0. Each part must be a "num/den" pair.
	 */
	public static double parseGpsCoordinate(String coord) {
        if (coord == null) {
            return 0.0;
        }
        double result = 0;
        String[] values = coord.split(",");
        for (int i = 0; i < values.length; i++) {
            String[] sub = values[i].split("/");
            result += Double.parseDouble(sub[0]) / Double.parseDouble(sub[1]) / Math.pow(60, i);
        }
        return result;
    }

	/**
	 * In a dark theme the background is shown only when dark_bk is set (default off). In a light
	 * theme it is shown unless light_bk is cleared (default on). Otherwise the background is
	 * removed.
	 */
	public static void setThemeBackground(View v,int id){
		if(isDarkTheme()){
			if(settings.prefs.getBoolean("dark_bk",false)){
				v.setBackgroundResource(id);
			}else{
				v.setBackground(null);
			}
		}else{
			if(settings.prefs.getBoolean("light_bk",true)){
				v.setBackgroundResource(id);
			}else{
				v.setBackground(null);
			}
		}
	}

	public static void showErrorDialog(String msg){
		// Dialogs are shown only from the main thread. From any other thread the message is posted
		// there through runOnUi.
		if(Looper.myLooper() == Looper.getMainLooper()){
			TextApp.showAlertDialog(msg,TextApp.currentActivity,null,14);
		}else {
			BaseActivity.runOnUi(new MessageRunnable(msg,0));
		}
	}

	/**
	 * Shows a one-level listing of p. FileChooserListener receives the names and files arrays side
	 * by side, so both must keep the same order and length.
	 */
	public static void showFileChooser(String p, Context context, FileChosenListener lis, boolean isFolder){
		File theDirectory=new File(p);
		File[] fsa={theDirectory};
		AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(context);
		File baseDirectory=new File(p);
		File[] tmpFiles;
		// A directory that is missing or that listFiles cannot read gives an empty listing instead
		// of null.
		if(baseDirectory.exists()){
			tmpFiles=baseDirectory.listFiles(new FileVisibilityFilter(isFolder));
			if(tmpFiles==null){
				tmpFiles=new File[0];
			}
		}else{
			tmpFiles=new File[0];
		}
		// Sorted by name before the lists are built, so names and files keep the same order.
		java.text.Collator collator = java.text.Collator.getInstance();
		Arrays.sort(tmpFiles, (a, b) -> collator.compare(a.getName(), b.getName()));
		File[] files;
		String[] fileNames;
		// The root gets no parent entry, so index 0 is its first child.
		if(p.equals("/")){
			files = new File[tmpFiles.length];
			fileNames = new String[tmpFiles.length];

			for (int i = 0; i < tmpFiles.length; i++) {
				files[i] = tmpFiles[i];
				fileNames[i] = tmpFiles[i].getName();
			}
		}else{
			files = new File[tmpFiles.length + 1];
			fileNames = new String[tmpFiles.length + 1];

			// The parent path is p without its last segment and keeps a trailing slash: "/a/b"
			// splits into "", "a", "b" and gives "/a/". Entry 0 shows the parent_dir label.
			String[] tmps = p.split("/");
			StringBuilder tmp_s = new StringBuilder("");
			for (int i = 0; i < tmps.length - 1; i++) {
				tmp_s.append(tmps[i]).append("/");
			}
			String sp = tmp_s.toString();
			files[0] = new File(sp);
			fileNames[0] = context.getString(R.string.parent_dir);
			for (int i = 0; i < tmpFiles.length; i++) {
				files[i + 1] = tmpFiles[i];
				fileNames[i + 1] = tmpFiles[i].getName();
			}
		}

		TextView ttl_tv = new TextView(context);
		ttl_tv.setBackgroundColor(0xFF0000FF);
		ttl_tv.setTextColor(0xFFFFFFFF);
		// The custom title shows the selected label followed by the directory now listed.
		String ttl=context.getString(R.string.selected)+p;
		ttl_tv.setText(ttl);
		ttl_tv.setTextSize(14);
		ttl_tv.setPadding(8, 3, 8, 3);//left,top,right,bottom
		dialogBuilder.setCustomTitle(ttl_tv);

		dialogBuilder.setItems(fileNames, new FileChooserListener(fileNames,context,files,lis,isFolder));
		dialogBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogButtonListener(11));//dismissするだけ。
		dialogBuilder.setNeutralButton(context.getString(R.string.rescan), new RescanListener(context,lis,isFolder));
		// Only in file mode does the dialog get a positive button; it passes the listed directory,
		// wrapped in fsa, to ButtonListener.
		if(!isFolder){
			dialogBuilder.setPositiveButton(context.getString(R.string.choicethis), new ButtonListener(lis,5,fsa));
		}
		Dialog fsDialog = dialogBuilder.create();
		fsDialog.setOnShowListener(new DialogShowListener());
		fsDialog.show();
	}

	/**
	 * Shows the dialog only while preference ky is true. The default is true, so a key that was
	 * never stored still shows it, and the negative button's CancelListener receives ky.
	 */
	public static void showMessageDialogIfEnabled(String ky, String msg, Activity act, int sz) {
        if (settings.prefs.getBoolean(ky, true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setMessage(msg)
                    .setPositiveButton(R.string.ok,new DialogButtonListener(14))
                    .setNegativeButton(R.string.yes00,new CancelListener(ky,4));
            Dialog dlg = builder.create();
            // The alive check guards show(). The text size is set afterwards because the message
            // view exists only once the dialog has been shown.
            if (TextApp.isActivityAlive(act)) {
                dlg.show();
                ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(sz);
            }
        }
    }

	public static void showImageDialog(Activity act, int rid) {
        final Dialog imgDlg = new Dialog(act);
        // The title is removed before setContentView, because requestFeature must be called before
        // any content is added.
        imgDlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = act.getLayoutInflater();
        final View dialog_view = inflater.inflate(R.layout.dialog_layout, null);
        imgDlg.setContentView(dialog_view);
        ImageView imgv = (ImageView) dialog_view.findViewById(R.id.imgv);
        Button bt = (Button) dialog_view.findViewById(R.id.btn);
        imgv.setImageResource(rid);
        imgv.setAdjustViewBounds(true);
        int dw = act.getResources().getDisplayMetrics().widthPixels;
        // The image is 90% of the screen width with its height following, so a 1080 px wide screen
        // gives 972 px.
        imgv.setLayoutParams(new LinearLayout.LayoutParams(dw * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
        imgDlg.show();
        bt.setOnClickListener(new DismissClickListener(imgDlg,7));
    }

	/**
	 * On the main thread the toast is shown directly. From any other thread the text is posted
	 * through runOnUi, since a Toast has to be made on a Looper thread.
	 */
	public static void showMessage(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(msg);
        } else {
            BaseActivity.runOnUi(new MessageRunnable(msg,1));
        }
    }

	/**
	 * OK and Cancel both report to lis through ConfirmButtonListener, told apart by codes 2 and 1.
	 * After show() the message size is set and the window shrinks to wrap its content; both steps
	 * need the dialog to have been shown first.
	 */
	public static void showConfirmDialog(String tit, String m, Context ctxt, ConfirmListener lis, int sz){
		AlertDialog.Builder _dialog=new AlertDialog.Builder(ctxt);
		_dialog.setTitle(tit);
		_dialog.setMessage(m);
		_dialog.setIcon(R.drawable.main_icon);
		_dialog.setPositiveButton(instance.getResources().getString(R.string.ok),new ConfirmButtonListener(lis,2))
				.setNegativeButton(instance.getResources().getString(R.string.cancel),new ConfirmButtonListener(lis,1));
		Dialog dialog = _dialog.create();
		dialog.show();
		((TextView) dialog.findViewById(android.R.id.message)).setTextSize(sz);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width=WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Falls back to a toast when the message is null, when there is no activity, when the activity
	 * is finishing or destroyed, or when showing the dialog fails. OK reports to lis with code 0.
	 */
	public static void showAlertDialog(String message, Activity ctxt, ConfirmListener lis,int sz){
		if(message==null){
			showMessage("message is null!");
			return;
		}
		if(ctxt==null){
			showMessage(message);
			return;
		}

		AlertDialog.Builder _dialog=new AlertDialog.Builder(ctxt);
		_dialog.setMessage(message);
		_dialog.setIcon(R.drawable.main_icon);
		_dialog.setPositiveButton(instance.getResources().getString(R.string.ok),new ConfirmButtonListener(lis,0));
		Dialog dialog = _dialog.create();
		// Matches only when the direct superclass of ctxt's runtime class has the simple name
		// "context", in any case; the window type is then set to system alert.
		if (ctxt.getClass().getSuperclass().getSimpleName().equalsIgnoreCase("context")){
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// Checked after the dialog is built but before show(), so a dead activity gets a toast
		// rather than an attempt to add a window.
		if(!isActivityAlive(ctxt)){
			showMessage(message);
			return;
		}
		// Any exception from show() or from the size lookup falls back to a toast with the same
		// text.
		try{
			dialog.show();
			//テキストサイズ
			((TextView)dialog.findViewById(android.R.id.message)).setTextSize(sz);
		}catch(Exception e){
			showMessage(message);
		}
	}

	/**
	 * pp[0] gets the inside label, and each pp[i] with i ≥ 1 gets the extsdcard label followed by
	 * i; each label ends with its path in brackets. StorageDirListener gets the external storage
	 * directory in fsa together with pp and lis.
	 */
	public static void showStorageDirChooser(String[] pp, Context ctxt, FileChosenListener lis){
		File theDirectory = Environment.getExternalStorageDirectory();
		File[] fsa={theDirectory};
		AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(ctxt);
		String[] items=new String[pp.length];
		for(int i=0;i<pp.length;i++){
			if(i==0){
				items[i]=ctxt.getString(R.string.inside)+" ("+pp[i]+")";
			}else{
				items[i]=ctxt.getString(R.string.extsdcard)+i+" ("+pp[i]+")";
			}
		}
		dialogBuilder.setTitle(instance.getString(R.string.directory));
		dialogBuilder.setItems(items,new StorageDirListener(fsa,pp,lis));
		dialogBuilder.create().show();
	}

	/** A random id of length letters and digits. */
	public static String randomString(int length) {
		return org.apache.commons.lang3.RandomStringUtils.randomAlphanumeric(length);
	}

	/** Keeps the recent and frequent folders and files (EngListActivity.history) for the next start. */
	public static void saveHistory() {
		// Java serialization of the whole SearchState into the app's private file. IO errors are
		// only printed, so that save is lost.
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(instance.openFileOutput("search_state.dat", MODE_PRIVATE))) {
			out.writeObject(EngListActivity.history);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Reads the history saveHistory kept, if there is one. */
	public static void loadHistory() {
		// No file means a first start, and history keeps its initial value. Read or class failures
		// are printed and also leave history as it was.
		File saved = new File(instance.getFilesDir(), "search_state.dat");
		if (!saved.exists()) return;
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(saved))) {
			EngListActivity.history = (app.ui.SearchState) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Keeps the last step of a long operation for crash reports ("trace"). */
	public static void logStep(String step) {
		settings.putString("trace", step);
	}

	/**
	 * Uses the application context, so the toast does not need a live activity, but it must be
	 * called on a Looper thread; showMessage arranges that.
	 */
	public static void showToast(String msg){
		Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Objects.equals lets a null target match a null entry. An empty list returns false, and a
	 * null list throws on .length.
	 */
	public static boolean containsString(String target, String[] list){
		if (list.length == 0) {
			return false;
		}

		boolean val=false;
		for(String s : list) {
			if(Objects.equals(target, s)) {
				val=true;
				break;
			}
		}
		return val;
	}

	/**
	 * Builds the index_dir preference from dirs with ":" as the separator, one concatThree call
	 * per directory, in the form that getExistingDirs splits.
	 */
	public static void saveIndexDirs(ArrayList<String> dirs) {
        String listStr = "";
        for (String dir : dirs) {
            listStr = StringHelpers.concatThree(listStr,dir,":");
        }
        settings.putString("index_dir", listStr);
    }

	public static void setEmptyListText(Activity act, ListView list, String sMsg, String sAlign) {
		ViewGroup pa = (ViewGroup) list.getParent();
		// The empty view is kept as the parent's first child, marked with the "empty" tag when it
		// is created here. Repeat calls only update its text, and sAlign applies only when the
		// view is created.
		View child = pa.getChildAt(0);
		String tag = (String) child.getTag();
		TextView emptyTextView;
		if (tag != null && tag.equalsIgnoreCase("empty")) {
			emptyTextView = (TextView) child;
			emptyTextView.setText(sMsg);
		} else {
			emptyTextView = new TextView(act);
			emptyTextView.setText(sMsg);
			emptyTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			emptyTextView.setPadding(10, 5, 5, 5);
			emptyTextView.setTextSize(14);
			if (sAlign.equalsIgnoreCase("top")) {
				emptyTextView.setGravity(Gravity.TOP);
			} else {
				emptyTextView.setGravity(Gravity.CENTER);
			}
			pa.addView(emptyTextView, 0);
			emptyTextView.setTag("empty");
		}
		list.setEmptyView(emptyTextView);
	}

    public static Spannable toSpacedSpannable(String input) {
        if (input == null) {
            return null;
        }

        if (input.length() < 2) {
            if (((Object) input) instanceof Spannable) {
                return (Spannable) (Object) input;
            } else {
                return new SpannableString(input);
            }
        }
        // Inserts a no-break space between every pair of chars, each one covered by a ScaleXSpan.
        SpannableStringBuilder result = new SpannableStringBuilder(input);
        // Walks from the end so that inserting at i does not shift positions still to be visited.
        // "abc" gets a space at index 2 and then at index 1, giving a, space, b, space, c with
        // length 5.
        for (int i = input.length() - 1; i >= 1; i--) {    // >= 1
            result.insert(i, "\u00A0");
            result.setSpan(new ScaleXSpan(-0.3f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Picks the largest unit of at least one and rounds half-up to one decimal: 1536 gives "1.5K",
     * 500 gives "0.5K", 3 GiB gives "3.0G". A null size throws when it is unboxed.
     */
    public static String formatFileSize(Long size) {
        if (size >= 1024 * 1024 * 1024) {
            return new BigDecimal((size / 1024.0 / 1024.0 / 1024.0)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "G";
        }else if (size >= 1024 * 1024) {
            return new BigDecimal((size / 1024.0 / 1024.0)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "M";
        } else {
            return new BigDecimal((size / 1024.0)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "K";
        }
    }

	public static void copyAssetsDir(Context ctx, String _assdname, String _destname, int curr_count, CopyCallback cb) {
        try {
            // AssetManager.list returns an empty array for a plain file, so length 0 is treated as
            // a file to copy byte for byte.
            String[] assets = ctx.getAssets().list(_assdname);
            if (assets.length > 0) {
                File destdir = new File(_destname);
                destdir.mkdirs();
                for (String name : assets) {
                    // curr_count is passed by value, so each level counts only its own children
                    // onward. A folder with three entries reports "1", "2", "3", and a subfolder
                    // entered at 2 reports from 3 upward.
                    curr_count++;
                    copyAssetsDir(ctx, _assdname + "/" + name, _destname + "/" + name, curr_count, cb);
                    ProgressTracker.report((ProgressTracker) cb.progress, String.valueOf(curr_count));
                }
            } else {
                InputStream in = ctx.getAssets().open(_assdname);
                FileOutputStream out = new FileOutputStream(new File(_destname));
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Blanks only the first entry equal to target with "" and keeps the array length; a null list
	 * or no match leaves everything unchanged.
	 */
	public static void clearArrayEntry(String target, String[] list) {
        if (list == null) {
            return;
        }

        int targetIndex = -1;
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(target)) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex >= 0) {
            list[targetIndex] = "";
        }
    }

    /**
     * Does the same lookup as kanaToRegex, but other chars are appended raw, so the result is a
     * pattern only as far as the text contains no regex metacharacters.
     */
    public static String expandKana(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        str = TextApp.normalizeKana(str);
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            String es;
            es = (String) TextApp.dakuten_kana_map.get(ch);
            if (es != null) {
                result.append(es);
            } else {
                es = (String) TextApp.katakana_map.get(ch);
                if (es != null) {
                    result.append(es);
                } else {
                    result.append(ch);
                }
            }
        }
        return result.toString();
    }

    /**
     * Builds a regex in which each kana may match its voiced, combining-mark or half-width
     * variants, and every other char is quoted. "a.b" becomes \Qa\E\Q.\E\Qb\E, so the dot matches
     * only a dot.
     */
    public static String kanaToRegex(String keyword) {
		if (keyword == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		// The keyword is normalised first so that its kana are the composed full-width forms the
		// two tables use as keys.
		keyword = TextApp.normalizeKana(keyword);
		for (int i = 0; i < keyword.length(); i++) {
			char ch = keyword.charAt(i);
			String es;
			es = (String) TextApp.dakuten_kana_map.get(ch);
			if (es != null) {
				result.append(es);
			} else {
				es = (String) TextApp.katakana_map.get(ch);
				if (es != null) {
					result.append(es);
				} else {
					result.append(Pattern.quote(String.valueOf(ch)));
				}
			}
		}
		return result.toString();
    }

    public static ArrayList<String> getCheckedItems(ListView list) {
        int length = list.getCount();
        ArrayList<String> lt = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // Rows off screen get a view freshly built by the adapter, so their checkbox shows
            // whatever the adapter binds rather than live on-screen state.
            View view = TextApp.getListItemView(i, list);
            CheckBox cb = (CheckBox) view.findViewById(R.id.isSubDirChecked);
            TextView dt = (TextView) view.findViewById(R.id.todel_dir_text);
            boolean bChecked = cb.isChecked();
            if (bChecked) {
                lt.add(dt.getText().toString());
            }
        }
        return lt;
    }

	public static String readExifInfo(File f, boolean only_count) {
		ExifInterface exif = null;
		String FNumber = null;
		String DateTime = null;
		String ExposureTime = null;
		String Flash = null;
		String FocalLength = null;
		String ImageLength = null;
		String ImageWidth = null;
		String ISOSpeedRatings = null;
		String Make = null;
		String Model = null;
		String Orientation = null;
		String WhiteBalance = null;
		// cnt counts how many of the twelve tags below are present; in count mode it is returned
		// before any GPS or network work.
		int cnt = 0;
		try {
			exif = new ExifInterface(f.toString());
		} catch (IOException e) {
			e.printStackTrace();
			// A file ExifInterface cannot open gives "0" in count mode and "" otherwise.
			return only_count ? "0" : "";
		}
		StringBuilder str = new StringBuilder();
		if (exif.getAttribute(ExifInterface.TAG_F_NUMBER) != null) {
			cnt++;
			FNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
			str.append("FNumber:" + FNumber + "\n");
		}
		if (exif.getAttribute(ExifInterface.TAG_DATETIME) != null) {
			cnt++;
			DateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
			str.append("DateTime:" + DateTime + "\n");
		}
		if (exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
			cnt++;
			ExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
			str.append("ExposureTime:" + ExposureTime + "\n");
		}
		if (exif.getAttribute(ExifInterface.TAG_FLASH) != null) {
			cnt++;
			Flash = exif.getAttribute(ExifInterface.TAG_FLASH);
			str.append("Flash:" + Flash + "\n");
		}
		if (exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) != null) {
			cnt++;
			FocalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
			str.append("FocalLength:" + FocalLength + "\n");
		}
		if (exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null) {
			cnt++;
			ImageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
			str.append("ImageLength:" + ImageLength + "\n");
		}
		if (exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null) {
			cnt++;
			ImageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
			str.append("ImageWidth:" + ImageWidth + "\n");
		}
		if (exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) != null) {
			cnt++;
			ISOSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
			str.append("ISOSpeedRatings:" + ISOSpeedRatings + "\n"
			);
		}
		if (exif.getAttribute(ExifInterface.TAG_MAKE) != null) {
			cnt++;
			Make = exif.getAttribute(ExifInterface.TAG_MAKE);
			str.append("Make:" + Make + "\n");
		}
		if (exif.getAttribute(ExifInterface.TAG_MODEL) != null) {
			cnt++;
			Model = exif.getAttribute(ExifInterface.TAG_MODEL);
			str.append("Model:" + Model + "\n");
		}
		if (exif.getAttribute(ExifInterface.TAG_ORIENTATION) != null) {
			cnt++;
			Orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			str.append("Orientation:" + Orientation + "\n");
		}
		if (exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE) != null) {
			cnt++;
			WhiteBalance = exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
			str.append("WhiteBalance:" + WhiteBalance + "\n");
		}
		if (only_count) {
			return String.valueOf(cnt);
		}
		// Missing GPS tags parse to 0.0, and the lookup still runs with those values.
		String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
		double latitude = TextApp.parseGpsCoordinate(LATITUDE);
		double longitude = TextApp.parseGpsCoordinate(LONGITUDE);
		try {
			// Asks the geocoder for one address and appends its first line without a newline. Any
			// failure, including no network, is printed, and the text built so far is returned.
			Geocoder coder = new Geocoder(TextApp.instance.getApplicationContext(), Locale.getDefault());
			List<Address> addresses;
			addresses = coder.getFromLocation(latitude, longitude, 1);
			if (addresses.isEmpty()) {
			} else {
				if (addresses.size() > 0) {
					Address address = addresses.get(0);
					str.append("GPS info:" + address.getAddressLine(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str.toString();
	}

	/**
	 * Builds the details text for search result pos. It combines the indexed fields with the
	 * file's current modification time and its MediaStore date added, and adds a note when the
	 * indexed time differs from the file's.
	 */
	public static String buildResultDetails(int pos, Searcher4 swty){
		String[] resultLabels={instance.getString(R.string.f000),instance.getString(R.string.f001),
				instance.getString(R.string.f002),instance.getString(R.string.f003),instance.getString(R.string.f005),
				instance.getString(R.string.f007),instance.getString(R.string.f008)};
		Searcher4.SearchResult sResult = swty.searchList.get(pos);
		String[] elements=new String[8];
		elements[0]=sResult.path;
		elements[1]=sResult.fileName;
		elements[2]=sResult.title;
		elements[3]=sResult.author;
		elements[4]=sResult.score;
		elements[5]=sResult.modified;
		elements[6]=sResult.fileSize;
		elements[7]=sResult.hits;
		String wd_file_name = elements[1];
		String wd_file_path = elements[0];
		String wd_file_title = elements[2];
		String wd_file_author = elements[3];
		String temp_news = "";
		// Missing indexed modification time and size default to "0" so that the number checks
		// below can parse them.
		String sts = elements[5];
		if (sts == null) {
			sts = "0";
		}
		String fs = elements[6];
		if (fs == null) {
			fs = "0";
		}
		// A numeric size string is formatted with formatFileSize, and anything else shows as
		// empty.
		if (NumberUtils.isNumber(fs)) {
			fs = TextApp.formatFileSize(Long.valueOf(fs));
		} else {
			fs = "";
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		File f = new File(wd_file_path, wd_file_name);
		// Both times are formatted to the minute before they are compared, so a file changed
		// within the same minute as its indexed time gets no note.
		String tss = fmt.format(new Date(f.lastModified()));
		if (NumberUtils.isNumber(sts)) {
			sts = fmt.format(new Date(Long.parseLong(sts)));
			if (!tss.equals(sts)) {
				temp_news = "\nThe index of this file needs to be updated.";
			}
		} else {
			sts = "NA";
		}
		String content_url = f.toString();
		String[] arr = {content_url};
		final ContentResolver resolver = instance.getContentResolver();
		// Looks up the MediaStore row by the file's full path. DATE_ADDED is in seconds, which is
		// why it is multiplied by 1000, and fDate stays null when no row is found.
		Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), null,MediaStore.Files.FileColumns.DATA+ " = ?", arr, null);
		String fDate = null;
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
			long date = cursor.getLong(columnIndex);
			java.util.Date old = new java.util.Date(date * 1000);
			fDate = fmt.format(old);
		}
		if (cursor != null) {
			cursor.close();
		}
		// Output lines: name, path, title, author, date added, then "file time / indexed time",
		// then size followed by the optional note.
		StringBuilder dscr=new StringBuilder();
		StringHelpers.appendFourStrings(dscr,resultLabels[0], ": ", wd_file_name, "\n");
		StringHelpers.appendFourStrings(dscr,resultLabels[1], ": ", wd_file_path, "\n");
		StringHelpers.appendFourStrings(dscr,resultLabels[2], ": ", wd_file_title, "\n");
		StringHelpers.appendFourStrings(dscr,resultLabels[3], ": ", wd_file_author, "\n");
		StringHelpers.appendFourStrings(dscr,resultLabels[4], ": ", fDate, "\n");
		StringHelpers.appendFourStrings(dscr,resultLabels[5], ": ", tss, " / ");
		dscr.append(sts).append("\n").append(resultLabels[6]);
		dscr.append(": ").append(fs).append(temp_news);
		return dscr.toString();
	}

    /**
     * Recurses into every directory but adds only files. A file with no extension is kept on the
     * first pass of the inner loop; otherwise its whole path must end with one of exts, compared
     * case-insensitively, so ".PDF" matches "a.pdf". With an empty exts array nothing is kept.
     */
    public static ArrayList<File> listFilesByExt(File dir, String[] exts) {
        ArrayList<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    for (String s : exts) {
                        String extension = FilenameUtils.getExtension(file.toString());
                        if (extension.isEmpty() || file.toString().toLowerCase().endsWith(s.toLowerCase())) {
                            result.add(file);
                            break;
                        }
                    }
                } else {
                    result.addAll(listFilesByExt(file, exts));
                }
            }
        }
        return result;
    }

    public static ArrayList<File> listFilesFiltered(File dir, String[] accept, String[] exclude) {
        ArrayList<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        // Decides for the directory now being listed whether its plain files belong. With accept
        // {"/a/b"}, listing "/a" gives false, so the files of /a are skipped while the walk goes
        // on toward /a/b.
        boolean inside = accept == null || isUnderAnyDir(dir, accept);
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {

					// exclude wins, also inside an accept entry, and with both null every directory
					// is kept. A directory on the way down to an accept entry is entered but not
					// added; plain files are added only at or under an accept entry (or with no
					// accept list).
					if(exclude!=null){
						if(isUnderAnyDir(file,exclude)){
							continue;
						}
					}
					if(accept!=null){
						if(!isUnderAnyDir(file,accept)){
							if(leadsToAnyDir(file,accept)) result.addAll(listFilesFiltered(file, accept, exclude));
							continue;
						}
					}
                    result.add(file);
                    result.addAll(listFilesFiltered(file, accept, exclude));
                } else if (inside) {
                    result.add(file);
                }
            }
        }
        return result;
    }

	/**
	 * True when some entry of dirs lies at or below dir: for dir "/a" and entry "/a/b/c",
	 * "/a/b/c/" starts with "/a/".
	 */
	private static boolean leadsToAnyDir(File dir, String[] dirs){
		for(String d:dirs){
			if(isUnderAnyDir(new File(d),new String[]{dir.toString()})){
				return true;
			}
		}
		return false;
	}

    /**
     * Descends into subdirectories whichever way recurse is set; recurse only decides whether the
     * directories themselves appear in the result.
     */
    public static ArrayList<File> listAllFiles(File dir, boolean recurse) {
        ArrayList<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (recurse) {
                        result.add(file);
                    }
                    result.addAll(listAllFiles(file, recurse));
                } else {
                    result.add(file);
                }
            }
        }
        return result;
    }

	/**
	 * Returns null when main_sort_setting is unset or empty, and otherwise its comma-separated
	 * parts.
	 */
	public static String[] getMainSortSetting() {
		String st = settings.prefs.getString("main_sort_setting", "");
		if (st.equals("")) {
			return null;
		}
		return st.split(",");
	}

	/**
	 * Writes back to ky the entries of dirs that keep accepts, ":"-joined, and returns them. The
	 * favourites keep their names in "favorite_name", entry for entry: a name goes with its folder.
	 */
	public static String keepDirs(String ky, String[] dirs, java.util.function.IntPredicate keep) {
		// The names key is ky with "_dir" replaced, so "favorite_dir" pairs with "favorite_name".
		// With dirs /a, /b, /c, names "A:B:C" and index 1 rejected, the result is "/a:/c:" and
		// "A:C:".
		String namesKey = ky.replace("_dir", "_name");
		String[] names = settings.prefs.getString(namesKey, "").split(":");
		StringBuilder keptDirs = new StringBuilder();
		StringBuilder keptNames = new StringBuilder();
		for (int i = 0; i < dirs.length; i++) {
			if (!keep.test(i)) continue;
			keptDirs.append(dirs[i]).append(":");
			if (i < names.length) keptNames.append(names[i]).append(":");
		}
		settings.putString(ky, keptDirs.toString());
		// Names are written back only when that preference already exists, so keys without a names
		// list do not gain one.
		if (settings.prefs.contains(namesKey)) settings.putString(namesKey, keptNames.toString());
		return keptDirs.toString();
	}

	/**
	 * Reads a ':'-joined preference; split drops the empty piece after the last ':', so "/a:/b:"
	 * gives the entries /a and /b.
	 */
	public static String[] getExistingDirs(String ky) {
		String[] dirs = null;
		String dirlist = settings.prefs.getString(ky, "");
		if (!dirlist.equals("")) {
			String[] tmp = dirlist.split(":");
			// Entries that no longer exist, or that are plain files, are cut out. The preference
			// is written back even when nothing changed, and null is returned when no directory
			// remains.
			dirlist = keepDirs(ky, tmp, i -> { File f = new File(tmp[i]); return f.exists() && !f.isFile(); });
			if (!dirlist.equals("")) {
				dirs = dirlist.split(":");
			}
		}
		return dirs;
	}

	/**
	 * Returns null for a null searcher, a null list or a position out of range; otherwise it joins
	 * path, "/" and file name.
	 */
	public static File getResultFile(int pos, Searcher4 searcher4){
		File file_result = null;
		if(searcher4==null||searcher4.searchList==null||pos<0||pos>=searcher4.searchList.size()){
			return file_result;
		}
		String fn=searcher4.searchList.get(pos).fileName;
		String pa=searcher4.searchList.get(pos).path;
		String fullpath=StringHelpers.concatThree(pa,"/",fn);
		file_result = new File(fullpath);
		return file_result;
	}

	/**
	 * Integer values are resolved as string resources and String values are used as they are. The
	 * resulting strings become the format arguments of resid, taken from act when act is given and
	 * from the application otherwise. For example, (null, x, y, "3") formats x with y's text and
	 * "3".
	 */
	public static String getLocalizedString(Activity act,int resid, Object... values) {
		String result;
		String[] vals=new String[values.length];
		int i=0;
		for (Object obj : values) {
			if(obj instanceof Integer){
				int ri=(int)obj;
				if(act==null){
					vals[i]=instance.getString(ri);
				}else{
					vals[i]=act.getString(ri);
				}
			}else{
				// A value that is neither an Integer nor a String throws ClassCastException here.
				vals[i]=(String)obj;
			}
			i++;
		}
		if(act!=null){
			// Up to ten format arguments are passed; with more than ten, the string is returned
			// without format arguments.
			switch (values.length) {
				case 0:
					result = act.getString(resid);
					break;
				case 1:
					result = act.getString(resid, vals[0]);
					break;
				case 2:
					result = act.getString(resid, vals[0], vals[1]);
					break;
				case 3:
					result = act.getString(resid, vals[0], vals[1], vals[2]);
					break;
				case 4:
					result = act.getString(resid, vals[0], vals[1], vals[2], vals[3]);
					break;
				case 5:
					result = act.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4]);
					break;
				case 6:
					result = act.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4], vals[5]);
					break;
				case 7:
					result = act.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4], vals[5], vals[6]);
					break;
				case 8:
					result = act.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4], vals[5], vals[6], vals[7]);
					break;
				case 9:
					result = act.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4], vals[5], vals[6], vals[7], vals[8]);
					break;
				case 10:
					result = act.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4], vals[5], vals[6], vals[7], vals[8], vals[9]);
					break;
				default:
					result = act.getString(resid);
					break;
			}
		}else{
			result=null;
		}
		// Without an activity, the application's resources are used; this branch assigns result,
		// which was left null just above.
		if(act==null) {
			switch (values.length) {
				case 0:
					result = instance.getString(resid);
					break;
				case 1:
					result = instance.getString(resid, vals[0]);
					break;
				case 2:
					result = instance.getString(resid, vals[0], vals[1]);
					break;
				case 3:
					result = instance.getString(resid, vals[0], vals[1], vals[2]);
					break;
				case 4:
					result = instance.getString(resid, vals[0], vals[1], vals[2], vals[3]);
					break;
				case 5:
					result = instance.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4]);
					break;
				case 6:
					result = instance.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4], vals[5]);
					break;
				case 7:
					result = instance.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4], vals[5], vals[6]);
					break;
				case 8:
					result = instance.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4], vals[5], vals[6], vals[7]);
					break;
				case 9:
					result = instance.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4], vals[5], vals[6], vals[7], vals[8]);
					break;
				case 10:
					result = instance.getString(resid, vals[0], vals[1], vals[2], vals[3], vals[4], vals[5], vals[6], vals[7], vals[8], vals[9]);
					break;
				default:
					result = instance.getString(resid);
					break;
			}
		}
		return result;
	}
	/* from settings file.
	 * + FilterOption.defaultExtensions
	 * Index file types are left out unless incld_idxtypes is set.
	 */
	public static String[] getSupportedExtensions(boolean incld_idxtypes) {
		// 1. ユーザーが指定したファイルタイプ（例："txt,docx,html"）を取得し、分割する
		String textfileTypeStr = settings.prefs.getString("txt_ext", "txt");
		// Entries of txt_ext are trimmed and prefixed with "*.", and blank entries become "*.txt".
		// "txt, ,md" gives "*.txt", "*.txt", "*.md" before the set removes the duplicate.
		String[] userTypes = textfileTypeStr.split(",");
		for (int i = 0; i < userTypes.length; i++) {
			String ext = userTypes[i].trim();
			// 空文字列の場合は "*.txt" を設定
			if (ext.equals("")) {
				userTypes[i] = "*.txt";
			} else {
				userTypes[i] = "*." + ext;
			}
		}
		// 2. 内部で定義しているデフォルトの拡張子（FilterOption.defaultExtensions）と結合する
		String[] merged = ArrayUtils.addAll(userTypes, FilterOption.defaultExtensions);

		// 3. 重複を排除するため、HashSet を利用して一意な要素のみを残す
		Set<String> uniqueSet = new HashSet<String>();
		// substring(2) drops the two-char "*." prefix so that the bare extension can be compared,
		// case-insensitively, with the txt_indexFileType entries. The set itself compares exact
		// strings, so "*.TXT" and "*.txt" would both stay.
		for (String s : merged) {
			if (!incld_idxtypes) {
				String name = s.substring(2);
				String indextypes = settings.prefs.getString("txt_indexFileType", "");
				String[] its = indextypes.split(",");
				boolean skip = false;
				for (int i = 0; i < its.length; i++) {
					String st = its[i].trim();
					if (name.equalsIgnoreCase(st)) {
						skip = true;
						break;
					}
				}
				if (skip) {
					continue;
				}
			}
			uniqueSet.add(s);
		}

		// 一意な要素を配列に変換する
		String[] result = uniqueSet.toArray(new String[0]);
		// The array order follows HashSet iteration, not the preference or the defaults; this line
		// prints the result to standard output.
		System.out.println("DEBUG: getSupportedExtName returning: " + Arrays.toString(result));
		return result;
	}

	/**
	 * Cuts the two-char prefix from each entry, so "*.pdf" becomes "pdf", keeping the order of
	 * getSupportedExtensions.
	 */
	public static String[] getSupportedExtNames(boolean incld_idxtypes) {
		String[] temp = getSupportedExtensions(incld_idxtypes);
		String[] result = new String[temp.length];
		for (int i = 0; i < temp.length; i++) {
			result[i] = temp[i].substring(2);
		}
		return result;
	}

	/**
	 * Returns the installed versionName, or "" if the package lookup fails.
	 */
	public static String getAppVersion() {
		String myVersionName;
		PackageManager packageManager = instance.getPackageManager();
		try {
			PackageInfo packageInfo =packageManager.getPackageInfo(instance.getPackageName(), 0);
			myVersionName= packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			myVersionName="";
		}
		return myVersionName;
	}

	/**
	 * Visible rows are reused directly. With first visible position 10 and 5 children, pos 12
	 * returns child 2, and pos 20 gets a new view from the adapter that is not attached to the
	 * list.
	 */
	public static View getListItemView(int pos, ListView listView) {
		int firstVisibleListPosition = listView.getFirstVisiblePosition();
		int lastVisibleListPosition = listView.getChildCount() + firstVisibleListPosition - 1;
		if (pos >= firstVisibleListPosition && pos <= lastVisibleListPosition) {
			return listView.getChildAt(pos - firstVisibleListPosition);
		} else {
			ListAdapter listAdapter = listView.getAdapter();
			return listAdapter.getView(pos, null, listView);
		}
	}

	/**
	 * Returns true when dir exists. Otherwise it shows an alert, deletes the index for dir, drops
	 * its entries from the EngListActivity.history lists and from the favorites, and returns
	 * false.
	 */
	public static boolean removeIfMissing(File dir, Activity callerActivity) {
		if (!dir.exists()) {
			// 間違い表示.
			String emsg = dir.toString() + ":";
			emsg += callerActivity.getResources().getString(R.string.disappeared);
			TextApp.showAlertDialog(emsg, callerActivity,null,14);
			IndexBase indexBase = new IndexBase();
			// The caller activity must implement IndexThreadListener, or this cast throws
			// ClassCastException.
			indexBase.setListener((IndexThreadListener) callerActivity,null);
			// Deletes the stored index for the missing directory's path before the history and
			// favourites are cleaned.
			indexBase.deleteIdx(dir.toString(), false);
			// Each of the four history lists is scanned for entries whose path equals dir exactly.
			// The recent lists hold PathSize entries and the frequent lists hold CountedPath
			// entries.
			for (int i = 0; i < EngListActivity.history.recentFolders.size(); i++) {
				if (((PathSize) EngListActivity.history.recentFolders.get(i)).path.equals(dir.toString())) {
					EngListActivity.history.recentFolders.remove(i);
				}
			}
			for (int i = 0; i < EngListActivity.history.frequentFolders.size(); i++) {
				if (((CountedPath) EngListActivity.history.frequentFolders.get(i)).path.equals(dir.toString())) {
					EngListActivity.history.frequentFolders.remove(i);
				}
			}
			for (int i = 0; i < EngListActivity.history.recentFiles.size(); i++) {
				if (((PathSize) EngListActivity.history.recentFiles.get(i)).path.equals(dir.toString())) {
					EngListActivity.history.recentFiles.remove(i);
				}
			}
			for (int i = 0; i < EngListActivity.history.frequentFiles.size(); i++) {
				if (((CountedPath) EngListActivity.history.frequentFiles.get(i)).path.equals(dir.toString())) {
					EngListActivity.history.frequentFiles.remove(i);
				}
			}
			//フェバリットディレクトリから外す。
			int delpos = -1;
			// getExistingDirs itself rewrites favorite_dir without entries that no longer exist.
			// The loop below then rebuilds the list without dir, if dir is still found in it.
			String[] favs = TextApp.getExistingDirs("favorite_dir");
			int fn = 0;
			if (favs != null) {
				delpos = Arrays.asList(favs).indexOf(dir.toString());
				fn = favs.length;
			}
			StringBuilder favstr = new StringBuilder("");
			for (int k = 0; k < fn; k++) {
				if (k != delpos) {
					//String[] s_favs={"/a","/b"} の(k=1)（/b）を消すなら、"/a:"になる。
					favstr.append(favs[k] + ":");
				}
			}
			// favorite_dir is written back only when dir was found in the list.
			if (delpos >= 0) {
				settings.putString("favorite_dir", favstr.toString());
			}
			return false;
		} else {
			return true;
		}
	}

    //instanceが代入済から呼ぶ
    public static void applyLanguage(Activity callerActivity) {
        // "XXX" marks that no language was chosen, and then the locale is left alone.
        langCode = settings.prefs.getString("lang_code", "XXX");
        if (!langCode.equals("XXX")) {
            if (callerActivity != null) {
                // The locale is applied to the caller activity when one is given, otherwise to the
                // application.
                UiHelpers.setLocale(callerActivity, langCode);
            } else {
                UiHelpers.setLocale(instance, langCode);
            }
        }
    }
}
