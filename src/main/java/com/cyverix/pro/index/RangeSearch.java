/*
 * Finds places where all search words occur close together and reports each span through
 * determinePos, then gathers results with list2Array. findMatch anchors on hits of the first
 * search word, cuts out nearby text around each hit and checks that every search word appears
 * among its tokens. findMatch_stem walks the text word by word, stems each word and slides a
 * fixed-size window of recent words, with searchingSum flags marking which search words are inside
 * it. The match_accents and match_case preferences control accent and case handling.
 */
package com.cyverix.pro.index;

import android.app.Activity;

import com.cyverix.pro.main.TextApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RangeSearch extends ShowBase {
	/**
	 * Window size in words: the given distance plus one slot per search word, e.g. distance "3"
	 * with two words gives 5.
	 */
	private final int nearbyCnt;
	private final String[] searching;
	/**
	 * One flag per search word, 1 while that word is in the findMatch_stem window; the flags are
	 * kept between calls.
	 */
	private final int[] searchingSum;

	public <T> RangeSearch(String[] list, String distCnt, T extractor, Activity activity) {
		super(extractor);

		this.activity = activity;
		this.searching = cloneAndCleanSearching(list);
		// parseInt throws NumberFormatException when distCnt is not a number.
		this.nearbyCnt = Integer.parseInt(distCnt) + this.searching.length;

		this.searchingSum = new int[this.searching.length];
		Arrays.fill(this.searchingSum, 0);
	}

	/**
	 * Copies the words, stripping accents unless match_accents is set; null entries are copied
	 * unchanged.
	 */
	private String[] cloneAndCleanSearching(String[] list) {
		String[] cloneSearchingT = new String[list.length];
		boolean matchAccent = TextApp.settings.prefs.getBoolean("match_accents", false);

		for (int i = 0; i < list.length; i++) {
			if (matchAccent == false && list[i] != null) {
				cloneSearchingT[i] = TextApp.removeAccents(list[i]);
			} else {
				cloneSearchingT[i] = list[i];
			}
		}
		return cloneSearchingT;
	}

	/**
	 * Handles one finished word of strLen chars in tmpChar, where index is just past the separator
	 * that ended it: "cat " gives index 4 and start 4-3-1=0. It stems the word and shifts it into
	 * slot 0. A search word that drops off the end loses its flag unless another slot still holds
	 * it. The new word's flag is then set, and a span is reported once all flags are set. Returns
	 * 0 so the caller restarts its buffer.
	 */
	private int processDeterminePos(LemmStemmer lemm, int index, int strLen, char[] tmpChar,
				String[] nearbyStr, int[] nearbyPos) {

		if (strLen > 0) {
			int tmpEndPos, tmpStartPos;
			String appendStr, removeStr;

			tmpEndPos = index;
			tmpStartPos = tmpEndPos - strLen - 1;

			lemm.stem(tmpChar, strLen);
			appendStr = lemm.toString();

			if (TextApp.settings.prefs.getBoolean("match_accents", false) == false
						&& appendStr != null) {
				appendStr = TextApp.removeAccents(appendStr);
			}

			// The oldest word is about to be shifted out, so keep it to update its flag.
			if (nearbyStr[nearbyStr.length - 1] != null) {
				removeStr = nearbyStr[nearbyStr.length - 1];
			}else {
				removeStr = null;
			}

			for (int i = nearbyStr.length - 1; i > 0; i--) {
				nearbyStr[i] = nearbyStr[i - 1];
				nearbyPos[i] = nearbyPos[i - 1];
			}

			nearbyStr[0] = appendStr;
			nearbyPos[0] = tmpStartPos;

			for (int i = 0; i < searching.length; i++) {
				// The evicted word keeps its flag if any slot, the new word included, still holds
				// it.
				if (searching[i].equalsIgnoreCase(removeStr)) {
					boolean isBreak = false;
					walkString :
					for (String temp : nearbyStr) {
						if (temp.equalsIgnoreCase(removeStr)) {
							isBreak = true;
							break walkString;
						}
					}
					if (isBreak == false) {
						searchingSum[i] = 0;
						break;
					}
				}
			}

			for (int i = 0; i < searching.length; i++) {
				if (searching[i].equalsIgnoreCase(appendStr)) {
					searchingSum[i] = 1;
					int sum = 0;
					for (int j : searchingSum) {
						sum = sum + j;
					}
					// All search words are in the window, so the span runs from the oldest slot's
					// start to the end of the current word.
					if (sum == searchingSum.length) {
						determinePos(nearbyPos[nearbyStr.length - 1], tmpEndPos - 1);
					}
				}
			}

			// Clears the stemmer so the next word starts fresh.
			lemm.reset();

			return 0;
		} else {
			return strLen;
		}
	}

	public void findMatch() {
		int i = 0;

		matchSeq = 1;

		if (contentString == null) return;

		{//First "word" is a regex pattern
			String regexS = searching[0];
			// Wraps the pattern in a word boundary or a non-Latin character, so CJK text next to
			// the word also counts as a boundary.
			regexS = "(\\b|[^\\p{IsLatin}])" + TextApp.kanaToRegex(regexS) + "(\\b|[^\\p{IsLatin}])";
			boolean matchCase = TextApp.settings.prefs.getBoolean("match_case", false);
			boolean matchAccent = TextApp.settings.prefs.getBoolean("match_accents", false);
			int intFlag = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;

			if (matchCase) {
				intFlag = 0;
			}

			Pattern subregex = Pattern.compile(regexS, intFlag);
			String srcString = contentString;

			if (matchAccent == false
						&& srcString != null) {
				srcString = TextApp.removeAccents(srcString);
			}

			Matcher grep = subregex.matcher(srcString);

			// Each hit is widened to nearbyCnt units back and nearbyCnt+1 forward. A unit is a run
			// of digits, Latin letters and apostrophes, or any single other character that is not
			// an ASCII symbol.
			while (grep.find()) {
				int tmpStart = grep.start();
				int tmpStartPos = tmpStart - 1;
				int tmpEndPos = tmpStart;
				int distCounter = 0;
				boolean isInWord = false;

				while (tmpStartPos >= 0) {
					char tc = contentString.charAt(tmpStartPos);

					if ((tc >= '0' && tc <= '9') || TextApp.isLatinLetter(tc) || tc == '\'') {
						if (isInWord == false) {
							distCounter = distCounter + 1;
							isInWord = true;
						}
					} else {
						if (TextApp.isAsciiSymbol(tc) == false) {
							distCounter = distCounter + 1;
						}
						isInWord = false;
					}

					// Stops only outside a word, so the range never begins mid-word.
					if (distCounter >= nearbyCnt && isInWord == false) {
						break;
					}

					tmpStartPos--;
				}

				// The loop stops one character before the range, or at -1, so step forward onto
				// its first character.
				tmpStartPos = tmpStartPos + 1;
				
				distCounter = 0;
				isInWord = false;
				tmpEndPos = tmpStart;

				while (tmpEndPos < contentString.length()) {
					char tc = contentString.charAt(tmpEndPos);

					if ((tc >= '0' && tc <= '9') || TextApp.isLatinLetter(tc) || tc == '\'') {
						if (isInWord == false) {
							distCounter = distCounter + 1;
							isInWord = true;
						}
					}else {
						if (TextApp.isAsciiSymbol(tc) == false) {
							distCounter = distCounter + 1;
						}
						isInWord = false;
					}

					// The forward scan starts on the hit itself, so one extra unit is allowed for
					// it.
					if (distCounter >= nearbyCnt + 1 && isInWord == false) {
						break;
					}

					tmpEndPos++;
				}

				String subString = contentString.substring(tmpStartPos, tmpEndPos);
				// Tokens are Latin or digit runs, or any single non-whitespace character with an
				// optional kana voicing mark after it.
				Pattern isWord = Pattern.compile("([\\p{IsLatin}0-9]+)|([^ \\r\\n\\t][\u3099\u309a\u309b\u309c\uff9e\uff9f]?)");
				Matcher isWordM = isWord.matcher(subString);
				ArrayList<String> wordList = new ArrayList<String>();
				ArrayList<Integer> wordStarts = new ArrayList<Integer>();
				ArrayList<Integer> wordEnds = new ArrayList<Integer>();

				while (isWordM.find()) {
					wordList.add(isWordM.group(0));
					wordStarts.add(isWordM.start());
					wordEnds.add(isWordM.end());
				}

				boolean satisfied = true;
				int minIndex = -1;
				int maxIndex = -1;

				// Every search word must match some token. minIndex and maxIndex track the first
				// and last matching token over all words, while last only tells whether this word
				// matched.
				for (String sstr : searching) {
					int last = -1;

					sstr = TextApp.normalizeKana(sstr);

					if (matchAccent == false
							 	&& sstr != null) {
						sstr = TextApp.removeAccents(sstr);
					}

					for (i = 0; i < wordList.size(); i++) {
						String wstr = TextApp.normalizeKana(wordList.get(i));
						boolean isEqual;

						if (matchAccent == false
								 	&& wstr != null) {
							wstr = TextApp.removeAccents(wstr);
						}

						if (matchCase) {
							isEqual = (wstr != null) && (wstr.equals(sstr));
						} else {
							isEqual = (wstr != null) && (wstr.equalsIgnoreCase(sstr));
						}

						if (isEqual) {
							if (maxIndex == -1) {
								maxIndex = i;
							}

							if (minIndex == -1) {
								minIndex = i;
							}

							if (i > maxIndex) {
								maxIndex = i;
							}

							if (i < minIndex) {
								minIndex = i;
								last = minIndex;
							} else {
								last = i;
							}
						}
					}

					// This search word does not occur in the range
					if (last < 0) {
						satisfied = false;
						break;
					}

				}

				if (satisfied) {
					// Token offsets are relative to subString, so adding tmpStartPos turns them
					// into content positions.
					determinePos(wordStarts.get(minIndex) + tmpStartPos,
								wordEnds.get(maxIndex) + tmpStartPos);
					// Stops collecting after 2000 snippets.
					if(snippets.size() >= 2000) {
						break;
					}
				}

			}

			list2Array();

		}
	}

	/**
	 * Scans the text one lowercased character at a time and gathers word characters into tmpChar.
	 * A CJK character, an ASCII symbol or the 100-char limit ends a word, which is then handed to
	 * processDeterminePos. The character that ends a word is not stored.
	 */
	public void findMatch_stem() {
		matchSeq = 1;

		LemmStemmer lemm = new LemmStemmer();
		int iterator = 0;
		int tmpEndPos = 0;
		int strLen = 0;
		int strLenLimit = 100;
		char tmpChar[] = new char[strLenLimit];

		// Window of the last nearbyCnt stemmed words and their start positions, newest at index 0.
		String[] nearbyStr = new String[nearbyCnt];
		int[] nearbyPos = new int[nearbyCnt];

		if (contentString == null) return;
		iterator = contentString.length();

		lemm.reset();

		while (tmpEndPos < iterator) {
			char ch = contentString.charAt(tmpEndPos++);
			ch = Character.toLowerCase(ch);

			if (!(((ch <= '9' && ch >= '0') || ch == '\''
						|| (!TextApp.isCjkChar(ch) && !TextApp.isAsciiSymbol(ch)))
						&& strLen < strLenLimit)) {
				// Returns 0, which resets the buffer for the next word.
				strLen = processDeterminePos(lemm, tmpEndPos, strLen, tmpChar, nearbyStr, nearbyPos);
			} else {
				// A new character of the current word
				tmpChar[strLen++] = ch;
			}
		}

		// Flush the word that runs to the end of the text. No separator follows it, so adding 1
		// makes its end the content length.
		processDeterminePos(lemm, tmpEndPos + 1, strLen, tmpChar, nearbyStr, nearbyPos);

		list2Array();
	}
}
