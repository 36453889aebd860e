/*
 * Finds occurrences of search terms in contentString and reports each hit's range to determinePos,
 * finishing with list2Array. findMatch builds one alternation regex from all terms through
 * getPatternString. groupPosition records, for each capture group, which group holds the text to
 * highlight, and getHighlightRange reads it for each match. findMatch_stem instead scans Latin
 * content word by word, stems each word and compares it with the stemmed term words, tracking
 * phrase progress in accu and gStart. If any term has CJK or special characters, findMatch_stem
 * falls back to a regex over the terms.
 */
package com.cyverix.pro.index;

import android.app.Activity;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

import app.support.StringHelpers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


 public class CommonSearch extends ShowBase {
    /**
     * Holds the lowercased letters and digits of the word being scanned by findMatch_stem, and
     * buflen counts them.
     */
    private char[] charr = new char[100];
    private int buflen = 0;
    /**
     * gStart[k] is the content offset where the current run for term k began; both arrays are
     * sized to the term count in findMatch_stem.
     */
    private int[] gStart;
    private int[] accu;
    private LemmStemmer lemm;


    /**
     * Entry i names the capture group whose range is highlighted when group i+1 is the first
     * non-empty one; getPatternString appends one entry per group it emits.
     */
    private final ArrayList<Integer> groupPosition = new ArrayList<>();
    private String[] searching;





    public <T> CommonSearch(String[] searching, T model, Activity activity){
        super(model);
        this.activity = activity;
        // Whether the terms lose their accents is decided once here from match_accents; findMatch
        // treats the content the same way.
        this.searching = cloneAndCleanSearching(searching);
    }

    public <T> CommonSearch(String[] searching){
        this.searching = cloneAndCleanSearching(searching);
    }

    // 複製並清理搜尋項目，決定是否移除重音
    private String[] cloneAndCleanSearching(String[] input) {
        String[] cleaned = new String[input.length];
        boolean match_accents = TextApp.settings.prefs.getBoolean("match_accents", false);
        for (int i = 0; i < input.length; i++) {
            if (match_accents || input[i] == null) {
                cleaned[i] = input[i];
            } else {
                cleaned[i] = TextApp.removeAccents(input[i]);
            }
        }
        return cleaned;
    }

    public void findMatch() {
        if (contentString == null) return;

        this.matchSeq = 1;

        String sRegex = getPatternString();

        boolean caseSensitive = TextApp.settings.prefs.getBoolean("match_case",false);
        boolean match_accents = TextApp.settings.prefs.getBoolean("match_accents",false);
        // The two flag constants occupy distinct bits, so adding them equals OR-ing them.
        int flag = (caseSensitive) ? 0 : Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE;

        Pattern p = Pattern.compile(sRegex, flag);

        String targetContent = contentString;
        // The content loses its accents exactly when the terms did, so both sides are compared
        // accent-free.
        if (! match_accents && targetContent != null) {
            targetContent = TextApp.removeAccents(contentString);
        }

        Matcher m = p.matcher(targetContent);

        int counter = 0;
        while (m.find()) {
            int[] range = getHighlightRange(m);
            this.determinePos(range[0], range[1]);
            counter++;

            // At most 2000 hits are reported per search.
            if (counter >= 2000) break;
        }
        list2Array();

    }

    /**
     * For the term cat the pattern is ([^\p{IsLatin}]|\b)(cat)([^\p{IsLatin}]|\b), with all three
     * groups mapped to 2. Matching " cat," finds group 1 non-empty first and highlights group 2,
     * which leaves out the surrounding delimiters. With no non-empty group the range is 0 to 0.
     */
    public int[] getHighlightRange(Matcher m) {
        int groupCount = m.groupCount();
        // 以第一個有內容的群組對應的標記群組為範圍，否則是零
        int highlightStart = 0;
        int highlightEnd = 0;

        for (int index=1;index<=groupCount;index++){
            if (m.group(index)==null || m.group(index).equals("")) continue;
            highlightStart = m.start(groupPosition.get(index-1));
            highlightEnd = m.end(groupPosition.get(index-1));
            break;
        }


        return new int[] {highlightStart, highlightEnd};
    }

    public int[] getHighlightRange_old(Matcher m) {

        int groupCount = m.groupCount();
        // 有多個群組時，從第 2 個起每隔 3 個取第一個有內容的群組為標記，否則是整個匹配
        int highlightStart = 0;
        int highlightEnd = 0;
        if (groupCount > 1) {
            for (int index = 2; index <= groupCount; index = index + 3) {
                if (m.group(index) == null || m.group(index).equals("")) continue;
                highlightStart = m.start(index);
                highlightEnd = m.end(index);
                break;
            }
        } else {
            highlightStart = m.start();
            highlightEnd = m.end();
        }
        return new int[] {highlightStart, highlightEnd};
    }


    private boolean isNotAsiaSpec(String s) {
        return !(TextApp.containsCjk(s) || TextApp.hasSpecialChars(s));
    }

    /**
     * Splits the phrase body into tokens. Runs of digits, apostrophes and characters for which
     * neither isCjkChar nor isAsciiSymbol holds form one word, and whitespace ends a token. Every
     * other character becomes a token of its own.
     */
    private ArrayList<String> parsePhaseStr(Matcher m) {
        final String target = m.group(1);
        int chrCounter = 0;
        int term_len = target.length();
        char[] chrArr = new char[100];
        ArrayList<String> wordList = new ArrayList<>();
        String prevTag = "";
        for (int i=0;i<term_len;i++) {
            char chr = target.charAt(i);

            if ((chr <= '9' && chr >= '0'
                || chr == '\''
                || !TextApp.isCjkChar(chr) && !TextApp.isAsciiSymbol(chr))
                && chrCounter < 100) {
                if (prevTag.equals("spec")) {
                    wordList.add(new String(chrArr, 0, chrCounter));
                    chrCounter = 0;
                }
                chrArr[chrCounter++] = chr;
                prevTag = "char";
            } else if (chr == ' '  || chr =='\r' || chr == '\n' || chr == '\t') {
                // 捨棄空白
                if (prevTag.equals("char") || prevTag.equals("spec")){
                    wordList.add(new String(chrArr, 0, chrCounter));
                    chrCounter = 0;
                }
                prevTag = "";
            } else {
                if (prevTag.equals("char") || prevTag.equals("spec")) {
                    // 確認是發音符號，才會加到原單字上，而不是完全新的
                    if ( ! (chr == '\u3099'|| chr == '\u309a'
                            || chr == '\u309b' || chr == '\u309c'
                            || chr == '\uff9e' || chr == '\uff9f')  ) {
                        wordList.add(new String(chrArr, 0, chrCounter));
                        chrCounter = 0;
                    }
                }
                chrArr[chrCounter++] = chr;
                prevTag = "spec";
            }
        }
        // Flushes the token still being built when the phrase ends.
        wordList.add(new String(chrArr, 0, chrCounter));
        return wordList;
    }

    /**
     * Called at each word boundary with pos one past the delimiter. In "run fast", reading the
     * space at index 3 leaves pos 4 and buflen 3, which gives start 0 and end 3, the word's range.
     */
    private void processDeterminePos(int pos, ArrayList<String[]> array) {
        if (buflen > 0) {
            int start = pos-buflen-1;
            int end = pos - 1;
            lemm.stem(charr, buflen);
            String currentVal = lemm.toString();

            if (!TextApp.settings.prefs.getBoolean("match_accents",false) && currentVal !=null) {
              currentVal = TextApp.removeAccents(currentVal);
            }
            // accu[k] counts the consecutive words of entry k matched so far. A multi-word entry
            // reports the span from its first word to its last. A miss that equals the first word
            // restarts the count at 1.
            for (int k = 0; k < array.size(); k++) {
                String[] currentArr = array.get(k);
                if (currentArr.length>1) {
                    if (accu[k] == 0) {
                        gStart[k] = start;
                    }
                    if (currentVal.equalsIgnoreCase(currentArr[accu[k]])) {
                        accu[k]++;
                        if (accu[k] == currentArr.length) {
                            determinePos(gStart[k], end);
                            accu[k]=0;
                        }
                    } else if (currentVal.equalsIgnoreCase(currentArr[0])) {
                        accu[k]=1;
                        gStart[k] = pos-buflen-1;
                    }
                    else {
                        accu[k]=0;
                    }
                } else
                if (currentArr.length==1) {
                    // 當只有一個單字
                    if (currentVal.equalsIgnoreCase(currentArr[0])) {
                        determinePos(start,end);
                    }
                }
            }
            // Clearing the buffer and the stemmer here lets the next word start fresh.
            buflen=0;
            lemm.reset();
        }
    }

    public void findMatch_stem() {
        this.matchSeq = 1;
        lemm = new LemmStemmer();

        if (contentString == null) return;
        final int len = contentString.length();
        int pos=0;

        char chr;
        lemm.reset();
        // Sized by all terms, but in the all-Latin path every term also lands in stemmedPhaseStr,
        // so the indexes line up.
        accu = new int[searching.length]; gStart = new int[searching.length];

        ArrayList<String[]> stemmedPhaseStr = new ArrayList<>();

        boolean isAllLatin = true;
        String[] splitted;
        String cjkRegex = "";
        for (String strItem : searching) {
            // Surrounding double quotes are stripped, so quoted phrases and bare words are handled
            // alike here.
            Matcher mStr = Pattern.compile("^\\\"(.+)\\\"$").matcher(strItem);
            if (mStr.find()) strItem = mStr.group(1);

            if (TextApp.containsCjk(strItem) || TextApp.hasSpecialChars(strItem)) {
                isAllLatin =false;
                cjkRegex = cjkRegex + TextApp.kanaToRegex(strItem) + "|";
            } else {
                // A Latin term is split on runs of non-Latin characters into words, which are then
                // stemmed, giving one array per term.
                splitted =  strItem.split("[^\\p{IsLatin}]+");
                stemmedPhaseStr.add(new Searcher4().toStem(splitted));
            }
        }

        // 拉丁字母
        if (isAllLatin) {
            while (pos<len) {
                // pos is advanced before the character is classified, so processDeterminePos
                // receives the offset just past the delimiter.
                chr = Character.toLowerCase(contentString.charAt(pos++));
                if ((chr <= '9' && chr >= '0')
                    || TextApp.isLatinLetter(chr)
                   ) {
                    if (buflen < charr.length) {
                        charr[buflen++] = chr;
                    } else {
                        // A word that fills the 100-character buffer is processed at this point,
                        // and the character that overflowed is not stored.
                        processDeterminePos(pos,stemmedPhaseStr);
                    }
                } else {
                    processDeterminePos(pos,stemmedPhaseStr);
                }
            }
            // At the end pos equals len, so passing pos+1 acts as a delimiter after the text and a
            // trailing word ends at len.
            processDeterminePos(pos + 1,stemmedPhaseStr);
            list2Array();
            return;
        }

        // 中日英，使用正規表達式
        TextApp.showMessage(activity.getString(R.string.handling_cjk));
        String sRegex = cjkRegex.replaceAll("\\|$","");

        // Unlike findMatch, this path always ignores case and neither adds UNICODE_CASE nor reads
        // match_case.
        int flag = Pattern.CASE_INSENSITIVE;
        Pattern p = Pattern.compile(sRegex,flag);
        // As in findMatch, accents are removed from the content when the terms lost theirs.
        Matcher m = p.matcher(TextApp.settings.prefs.getBoolean("match_accents", false) ? contentString : TextApp.removeAccents(contentString));

        while (m.find()) {
            try {
                determinePos(m.start(), m.end());
            } catch (Exception e) {
                System.out.println("中文處理錯誤!");
            }
            if (snippets.size() > 0) {
               briefString = snippets.toArray(new String[0]);
            }
        }
        list2Array();

    }


    /**
     * Each quoted term becomes a phrase alternative and each bare term a word alternative. The
     * alternatives are joined by | and the trailing bar is removed. Every group emitted also gets
     * a groupPosition entry.
     */
    public String getPatternString() {
        Matcher m;
        String sRegex = "";
        int groupCount=0;
        for (String strItem : this.searching) {
            // Empty terms add nothing and use up no groups.
            if ( strItem.equals("")) continue;

            // 片語
            m = Pattern.compile("^\\\"(.+)\\\"$").matcher(strItem);

            if (m.find()) {
                String[] str2add = parsePhaseStr(m).toArray(new String[]{});

                String phraseRegex = "";
                for (int h=0;h<str2add.length;h++) {
                    if (h==0) {
                        if (isNotAsiaSpec(str2add[h])) {
                            // 對於拉丁字母保留前方周圍空白
                            phraseRegex = StringHelpers.concatThree(phraseRegex, "(\\b|[^\\p{IsLatin}])(",
                                    str2add[h].replaceAll("[ \r\n\t]+", "[ \r\n\t]+"));
                            // A Latin first token opens two groups, the leading boundary and the
                            // phrase itself, and both map to the phrase group.
                            groupCount += 2; // 有兩個括號
                            groupPosition.add(groupCount);
                            groupPosition.add(groupCount);
                        } else {
                            groupCount++;
                            groupPosition.add(groupCount);
                            phraseRegex = phraseRegex + "(" + TextApp.kanaToRegex(str2add[h]);
                        }
                    }
                    if (h>0) {
                        // Whitespace is required between two Latin tokens but optional next to any
                        // other token.
                        if (isNotAsiaSpec(str2add[h]) && isNotAsiaSpec(str2add[h-1]) ) {
                            phraseRegex = phraseRegex + "[ \r\n\t]+" + TextApp.kanaToRegex(str2add[h]);
                        } else {
                            phraseRegex = phraseRegex + "[ \r\n\t]*" + TextApp.kanaToRegex(str2add[h]);
                        }
                    }
                }
                String closedRegex;
                if (isNotAsiaSpec(str2add[str2add.length-1])) {
                    closedRegex = StringHelpers.concatTwo(phraseRegex, ")(\\b|[^\\p{IsLatin}])");
                    // The trailing boundary group is recorded against the phrase group, number
                    // groupCount, before the counter moves past it.
                    this.groupPosition.add(groupCount);
                    groupCount++;
                } else {
                    closedRegex = StringHelpers.concatTwo(phraseRegex, ")");
                }
                sRegex = StringHelpers.concatThree(sRegex, closedRegex, "|");
            } else {
                // 單字
                if (TextApp.containsCjk(strItem) || TextApp.hasSpecialChars(strItem)) {
                    sRegex = StringHelpers.concatFourParts(sRegex, "(", TextApp.kanaToRegex(strItem), ")|");
                    groupCount++;
                    groupPosition.add(groupCount);
                }  else {
                    // A trailing backtick turns the word into a prefix, so run` becomes
                    // run[\p{IsLatin}_'0-9]* inside the middle group.
                    sRegex = StringHelpers.concatFourParts(sRegex, "([^\\p{IsLatin}]|\\b)(", strItem.replaceAll("`$", "[\\\\p{IsLatin}_'0-9]*"), ")([^\\p{IsLatin}]|\\b)|");
                    // 三個群組都以中間的單字群組為標記
                    int wordGroup = groupCount + 2;
                    this.groupPosition.add(wordGroup);
                    this.groupPosition.add(wordGroup);
                    this.groupPosition.add(wordGroup);
                    groupCount += 3;
                }
            }
        }

        return sRegex.replaceAll("\\|$","");
    }

}
