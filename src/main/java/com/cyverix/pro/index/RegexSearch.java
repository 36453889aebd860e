/*
 * Runs a user-supplied regular expression over the content and reports each match span through
 * determinePos, then gathers results with list2Array.
 */
package com.cyverix.pro.index;

import android.app.Activity;

import com.cyverix.pro.main.TextApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexSearch extends ShowBase {
	public <T> RegexSearch(T extractor, Activity activity) {
		super(extractor);
		this.activity = activity;
	}

	/**
	 * The pattern is kana-expanded and, unless match_accents is set, accent-stripped along with
	 * the text. With singleLead only capturing group 1 is recorded, so the pattern then needs at
	 * least one group. Case is ignored unless match_case is set, and scanning stops after 2000
	 * matches.
	 */
	public void findMatch(boolean singleLead, String regexSM) {
		int intFlag = 0;
		int count = 0;
		String regexS;
		String srcString;

		matchSeq = 1;

		if (contentString == null) return;

		if (TextApp.settings.prefs.getBoolean("match_case", false) == false) {
			intFlag = Pattern.CASE_INSENSITIVE;
		}

		regexS = TextApp.expandKana(regexSM);

		if (TextApp.settings.prefs.getBoolean("match_accents", false) == false) {
			srcString = TextApp.removeAccents(contentString);
			regexS = TextApp.removeAccents(regexS);
		} else {
			srcString = contentString;
		}

		Pattern regex = Pattern.compile(regexS, intFlag);
		Matcher grep = regex.matcher(srcString);

		while (grep.find()) {
			if (singleLead) {
				determinePos(grep.start(1), grep.end(1));
			} else {
				determinePos(grep.start(0), grep.end(0));
			}

			++count;

			if (count >= 2000) {
				break;
			}
		}

		list2Array();
	}
}
