/*
 * Holds the filter criteria for a search: file extensions, include and exclude paths, a date-time
 * range and a size range. loadSettings reads one stored preference string, splits it into tagged
 * entries, fills the text fields and then calls computeFilterRange. computeFilterRange converts
 * the sizes to bytes using the chosen unit and joins the date and time strings into millisecond
 * bounds, padding any missing parts. Errors are reported through TextApp dialogs and toasts.
 * validateDateRange separately checks that two 16-digit stamps parse.
 */
package app.ui;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class SearchSettings {

    public String[] includeExtensions;
    public String[] excludeExtensions;
    /**
     * Dates are held as "yyyyMMdd" digit strings and times as "HHmmssSS"; computeFilterRange pads
     * shorter values.
     */
    public String startDate;
    public String endDate;
    public String startTime;
    public String endTime;
    public String minSize;
    public String maxSize;
    public String includePaths;
    public String excludePaths;
    /**
     * 0 means bytes, 1 KiB, 2 MiB and 3 GiB; any other value gives a multiplier of 0.
     */
    public int sizeUnit;
    public int maxSentenceLength;
    public int maxResultCount;
    /**
     * Epoch milliseconds set by computeFilterRange, which sets 0 and Long.MAX_VALUE when a date
     * fails to parse.
     */
    public long startMillis;
    public long endMillis;
    public long minSizeBytes;
    public long maxSizeBytes;

    public SearchSettings() {
    }

    public SearchSettings(int ignored) {
    }

    // Stored value is a ':'-separated list of "<tag>_<value>" entries
    public final void loadSettings(String storedConfig) {
        // An empty stored value splits into one empty entry, which matches no tag.
        String[] entries = TextApp.settings.prefs.getString(storedConfig, "").split(":");
        ArrayList<String> included = new ArrayList<>();
        ArrayList<String> excluded = new ArrayList<>();

        for (String entry : entries) {
            // The split is at the first "_", so "s3_2" gives tag "s3" and payload "2", and an
            // entry without "_" gives an empty payload.
            String type = StringUtils.substringBefore(entry, "_");
            String payload = StringUtils.substringAfter(entry, "_");

            switch (type) {
                case "d1":
                    startDate = payload;
                    break;
                case "t1":
                    startTime = payload;
                    break;
                case "d2":
                    endDate = payload;
                    break;
                case "t2":
                    endTime = payload;
                    break;
                case "s1":
                    minSize = payload;
                    break;
                case "s2":
                    maxSize = payload;
                    break;
                case "s3":
                    // A non-numeric payload throws NumberFormatException, which is not caught
                    // here.
                    sizeUnit = Integer.parseInt(payload);
                    break;
                case "i1":
                    // Stored paths use "|" as a separator: "i1_a|b" gives "a,b".
                    includePaths = payload.replace("|", ",");
                    break;
                case "i2":
                    excludePaths = payload.replace("|", ",");
                    break;
                case "f":
                    included.add(payload);
                    break;
                case "e":
                    excluded.add(payload);
                    break;
                case "o1":
                    maxSentenceLength = Integer.parseInt(payload);
                    break;
                case "o2":
                    maxResultCount = Integer.parseInt(payload);
                    break;
            }
        }

        // Each repeated "f" or "e" entry adds one extension, kept in stored order.
        includeExtensions = included.toArray(new String[0]);
        excludeExtensions = excluded.toArray(new String[0]);
        computeFilterRange();
    }

    public final boolean computeFilterRange() {
        long unitMultiplier;

        switch (sizeUnit) {
            case 0:
                unitMultiplier = 1L;
                break;
            case 1:
                unitMultiplier = 1024L;
                break;
            case 2:
                unitMultiplier = 1048576L;
                break;
            case 3:
                unitMultiplier = 1073741824L;
                break;
            default:
                // With an unknown unit both byte bounds come out as 0.
                unitMultiplier = 0L;
                break;
        }

        try {
            // A null or malformed size throws and is caught, and the method returns before the
            // date bounds are touched. Example: minSize "1.5" with unit 2 gives 1.5 × 1048576 =
            // 1572864 bytes.
            minSizeBytes = (long) (Double.parseDouble(minSize) * (double) unitMultiplier);
            maxSizeBytes = (long) (Double.parseDouble(maxSize) * (double) unitMultiplier);
        } catch (Exception e) {
            TextApp.showAlertDialog(TextApp.getLocalizedString(TextApp.currentActivity, R.string.filter_size_error),
                    TextApp.currentActivity, null, 14);
            return false;
        }

        if (startTime != null && !startTime.isEmpty()) {
            // A six-digit "HHmmss" gets "00" appended; other short values are right-padded with
            // zeros, so "1230" becomes "12300000". Values of 8 or more characters are kept as they
            // are.
            if (startTime.length() == 6) {
                startTime = startTime + "00";
            } else if (startTime.length() < 8) {
                startTime = String.format("%-8s", startTime).replace(' ', '0');
            }
        } else {
            startTime = "00000000";
        }

        if (endTime != null && !endTime.isEmpty()) {
            if (endTime.length() == 6) {
                endTime = endTime + "00";
            } else if (endTime.length() < 8) {
                endTime = String.format("%-8s", endTime).replace(' ', '0');
            }
        } else {
            // With no end time the range extends to 23:59:59 of the end date.
            endTime = "23595900";
        }

        if (startDate != null && !startDate.isEmpty()) {
            if (startDate.length() < 8) {
                startDate = String.format("%-8s", startDate).replace(' ', '0');
            }
        } else {
            startDate = "19700101";
        }

        if (endDate != null && !endDate.isEmpty()) {
            if (endDate.length() < 8) {
                endDate = String.format("%-8s", endDate).replace(' ', '0');
            }
        } else {
            endDate = "20991231";
        }

        try {
            // Date and time are joined into 16 characters matching the pattern, and the result is
            // read in the default time zone.
            Date fromDate = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.US)
                    .parse(startDate + startTime);
            Date toDate = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.US)
                    .parse(endDate + endTime);
            startMillis = fromDate.getTime();
            endMillis = toDate.getTime();
            return true;
        } catch (ParseException e) {
            TextApp.showToast(TextApp.instance.getString(R.string.filter_date_error));
            startMillis = 0L;
            endMillis = Long.MAX_VALUE;
            return true;
        }
    }

    /**
     * The parse results are discarded, so the only effect is a toast when either stamp fails to
     * parse.
     */
    public static void validateDateRange(String fromStamp, String toStamp) {
        if (fromStamp == null) {
            fromStamp = "1970010100000000";
        }
        if (toStamp == null) {
            toStamp = "2099123123595900";
        }

        // Missing digits are filled with zeros on the right up to the 16-digit pattern length.
        if (fromStamp.length() < 16) {
            fromStamp = String.format("%-16s", fromStamp).replace(' ', '0');
        }
        if (toStamp.length() < 16) {
            toStamp = String.format("%-16s", toStamp).replace(' ', '0');
        }

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.US);
            formatter.parse(fromStamp);
            formatter.parse(toStamp);
        } catch (ParseException e) {
            TextApp.showToast(TextApp.instance.getString(R.string.filter_date_error));
        }
    }
}
