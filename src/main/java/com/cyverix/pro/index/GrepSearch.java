/*
 * Finds case-insensitive regex matches in the text held by ShowBase, passes each match's span and
 * the text length to determinePos, then calls list2Array once the scan ends.
 */
package com.cyverix.pro.index;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * handles finding matches for Pipe command Grep
 *
 * The "match" is either the whole expression or its first group
 */

public class GrepSearch extends ShowBase {
    public <SystemFile> GrepSearch (String[] vars, SystemFile file,
                                    Activity act) {
        super(file);
        activity = act;
    }

    @Override
    public void findMatch(boolean extractGroup, String searchString) {
        // With no text loaded, nothing is scanned and list2Array is skipped.
        if (contentString == null) {
            return;
        }
        int value = contentString.length();
        // An invalid pattern throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(searchString, Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(contentString);
        while (m.find()) {
            if (extractGroup) {
                // Group 1 must exist in the pattern, or this throws IndexOutOfBoundsException. If
                // the group exists but does not take part, for example "a(b)?" matching "a", both
                // positions are -1.
                determinePos(m.start(1), m.end(1),value);
            }
            else {
                determinePos(m.start(0), m.end(0),value);
            }
        }
        list2Array();
    }
}
