/*
 * Runs Lucene searches over a content index (plain or lemmatised) and a filename index, turns each
 * hit into a SearchResult row, and can then re-check those rows against the files' own text for
 * case and accents. fixSearchStr rewrites raw user input into a query string plus a mode tag.
 * search picks the indexes from settings and calls searchIn (parsed query) or searchIn_r
 * (RegexpQuery); both feed getSearchResults, which uses getExplanation to count term frequencies
 * per hit. search appends to searchList without clearing it, so results build up across calls.
 * getOpenText separately builds the searcher that finds a keyword inside one opened item.
 */
package com.cyverix.pro.index;

import android.app.Activity;
import android.content.Context;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

import app.support.StringHelpers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.search.ui.DocSession;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.analysis.util.StopwordAnalyzerBase;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiTermQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.RegexpQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.Version;

/**
 * Instances keep result lists between calls; searchList is the list that search fills and counts.
 */
public class Searcher4 {
    public ArrayList<Searcher4.SearchResult> searchBackup;
    public ArrayList<Searcher4.SearchResult> searchList;
    /**
     * The constructor does not set this field, so it stays null until something assigns it.
     */
    public ArrayList<Searcher4.SearchResult> searchResultBackup;

    public Searcher4() {
        this.searchList = new ArrayList();
        this.searchBackup = new ArrayList();
    }

    /**
     * Only the text between the whole-word, upper-case operators goes through
     * TextApp.normalizeForSearch; the operator words are copied unchanged so the parser still
     * reads them as operators. For example, "foo AND bar" becomes normalize("foo ") + "AND" +
     * normalize(" bar"). Lower-case "and" is not matched and is normalised like other text. Null
     * input returns null.
     */
    private String cleanQueryForLucene(String str) {
        if (str == null) {
            return null;
        } else {
            Matcher matcher = Pattern.compile("\\b(AND|OR|NOT)\\b").matcher(str);
            StringBuffer stringBuffer = new StringBuffer();

            int start;
            for (start = 0; matcher.find(); start = matcher.end()) {
                stringBuffer.append(TextApp.normalizeForSearch(str.substring(start, matcher.start())));
                stringBuffer.append(matcher.group(1));
            }

            stringBuffer.append(TextApp.normalizeForSearch(str.substring(start)));
            return stringBuffer.toString();
        }
    }

    /**
     * Reads the text form of Lucene's score explanation line by line. Each line containing
     * "(contents:" records its term with a value of 0. The next line containing "freq=" replaces
     * that 0 with the parsed frequency. For example, "weight(contents:apple in 3)" followed by
     * "tf(freq=2.0)" stores apple=2.0. Only the contents field is read, so matches in filecontents
     * add no entries. A term seen twice keeps the last value written.
     */
    private void getExplanation(ScoreDoc scoreDoc, IndexSearcher searcher, Query query, TreeMap<String, Float> treeMap)
            throws IOException {
        Float zero = 0.0f;
        String[] lines = searcher.explain(query, scoreDoc.doc).toString().split("\n");
        String term = "";
        boolean termFound = false;
        for (String line : lines) {
            // Phrases, proximity phrases and /regex/ terms can contain spaces, so they are
            // captured whole here. Other terms fall through to the read-until-space branch below.
            Matcher matcher = Pattern.compile("\\(contents:(\".*\"~\\d{1,3}|\".*\"|/.*/).*\\)", Pattern.CASE_INSENSITIVE).matcher(line);
            if (matcher.find()) {
                // removeQuote strips quotes only from a plain phrase, so "\"a b\"" is stored as a
                // b, while a proximity phrase such as "\"a b\"~2" keeps its quotes and suffix.
                term = removeQuote(matcher.group(1));
                treeMap.put(term, zero);
                termFound = true;
            } else {
                int index = line.indexOf("(contents:");
                if (index >= 0) {
                    StringBuilder builder = new StringBuilder();
                    // 跳过 "(contents:"，读取到空格为止
                    for (index += 10; index < line.length(); index++) {
                        String ch = line.substring(index, index + 1);
                        if (ch.equals(" ")) {
                            break;
                        }
                        builder.append(ch);
                    }
                    term = removeQuote(builder.toString());
                    treeMap.put(term, zero);
                    termFound = true;
                }
            }

            int freqIndex = line.indexOf("freq=");
            if (freqIndex >= 0 && termFound) {
                // Proximity phrases and /regex/ terms keep their 0 value, so they never add to the
                // hit count.
                if (!term.matches("\".*\"~\\d{1,3}|/.*/")) {
                    StringBuilder builder = new StringBuilder();
                    // 跳过 "freq="，读取数字部分
                    for (freqIndex += 5; freqIndex < line.length(); freqIndex++) {
                        String ch = line.substring(freqIndex, freqIndex + 1);
                        // Reading stops at the first character that is not a digit or a dot, so
                        // "freq=3.0)" yields 3.0.
                        if (ch.matches("[^0-9.]")) {
                            break;
                        }
                        builder.append(ch);
                    }
                    treeMap.put(term, Float.parseFloat(builder.toString()));
                }
                // Resetting the flag ties each term to only the first freq line after it; freq
                // lines before the next term are ignored.
                termFound = false;
            }
        }
    }

    /**
     * The result cap is 10^9 when unlimited. Otherwise it comes from the result_cnt preference,
     * which falls back to 1000 when the value is not a number or is not positive.
     */
    private ArrayList<Searcher4.SearchResult> getSearchResults(File indexDir, Query query, boolean unlimited) {
        int i;
        if (unlimited) {
            i = 1000000000;
        } else {
            i = 1000;
            try {
                int count = Integer.parseInt(TextApp.settings.prefs.getString("result_cnt", "1000"));
                if (count > 0) {
                    i = count;
                }
            } catch (Exception e) {
            }
        }
        // Used only to remove index entries for files that no longer exist on disk.
        IndexBase indexBase = new IndexBase();
        ArrayList<Searcher4.SearchResult> result = new ArrayList<>();
        IndexReader reader = IndexBase.openReader(indexDir);
        // When the index cannot be opened, the empty list is returned.
        if (reader != null) {
            try {
                IndexSearcher indexSearcher = new IndexSearcher(reader);

                TopDocs docs;
                try {
                    docs = indexSearcher.search(query, null, i);
                    if (docs.scoreDocs.length == 0) {
                        reader.close();
                        return result;
                    }
                } catch (BooleanQuery.TooManyClauses e) {
                    TextApp.showErrorDialog(TextApp.instance.getString(R.string.too_many_terms));
                    reader.close();
                    return result;
                }

                int j = 0;
                //根据docs获取
                while (true) {
                    if (j >= docs.scoreDocs.length) {
                        reader.close();
                        return result;
                    }
                    ScoreDoc score = docs.scoreDocs[j];
                    Document document = indexSearcher.doc(score.doc);
                    TreeMap<String, Float> explanationMap = new TreeMap<>();
                    this.getExplanation(score, indexSearcher, query, explanationMap);
                    //根据document获取 文件名/标题/作者/路径/索引类型
                    String fileName = document.get("filename");
                    String modifiedDate = document.get("modified");
                    String fileSizeStr = document.get("file_size");
                    // The stored filename is split at its last separator into the display name and
                    // its parent path.
                    int lastSepIndex = fileName.lastIndexOf(File.separator);
                    String dispName = fileName.substring(lastSepIndex + 1);
                    String title = document.get("title");
                    String author = document.get("author");
                    String indexType = document.get("indextype");
                    String path = fileName.substring(0, lastSepIndex);
                    float hitCount = 0.0f;
                    //计算匹配次数
                    for (Map.Entry<String, Float> entry : explanationMap.entrySet()) {
                        hitCount = hitCount + entry.getValue();
                    }
                    // Sums the per-term frequencies from getExplanation and rounds the total. For
                    // example, {apple=2.0, pie=1.0} gives "(3)".
                    String hitCountStr = "(" + Math.round(hitCount) + ")";
                    //计算相似度
                    double similarity2 = new BigDecimal(score.score * 100.0).setScale(1, RoundingMode.HALF_UP).doubleValue();
                    String similarity;
                    // Hits from the filename index always show a similarity of "0".
                    if (indexDir.equals(TextApp.settings.filenameIndex)) {
                        similarity = "0";
                    } else {
                        similarity = Double.toString(similarity2);
                    }
                    // j counts every hit, including those later dropped for an excluded or missing
                    // file, so serials can have gaps. The value is padded to width 3, for example
                    // "  7".
                    String serial = String.format(Locale.getDefault(), "%3d", ++j);
                    File file = new File(StringHelpers.concatThree(path, "/", dispName));
                    if (file.exists()) {
                        boolean include;
                        // Path exclusion applies only when the dt preference is 0.
                        if (TextApp.settings.prefs.getInt("dt", 0) == 0) {
                            include = !DocSession.isExcludedPath(path);
                        } else {
                            include = true;
                        }
                        if (include) {
                            // Filename hits are relabelled "fo" when the path on disk is a
                            // directory.
                            if (indexType.equals("fn")) {
                                indexType = file.isDirectory() ? "fo" : "fn";
                            }
                            Searcher4.SearchResult searchResult = new Searcher4.SearchResult(dispName, title, author,
                                    path, similarity, hitCountStr, serial, modifiedDate, fileSizeStr, indexType, explanationMap);
                            result.add(searchResult);
                        }
                    } else {
                        // 文件已不存在，删除其索引
                        indexBase.setListener(null, null);
                        indexBase.deleteIdx(path + "/" + dispName, false);
                    }
                }
            } catch (IOException e) {
                // IO failures while reading hits are rethrown unchecked, after the finally block
                // has closed the reader.
                throw new RuntimeException(e);
            } finally {
                // Closing again after an earlier close does nothing.
                IOUtils.closeQuietly(reader);
            }
        }
        return result;
    }

    /**
     * The quotes are removed only when the whole string starts and ends with a double quote;
     * anything after the closing quote, such as ~2, prevents the strip.
     */
    private String removeQuote(String str) {
        return str.matches("\".*\"") ? str.substring(1, str.length() - 1) : str;
    }


    /**获得查询类型
     * @param searchStr 查询语句
     * @param skipFixSearchStr 是否跳过处理，原样返回
     * @return 查询语句和查询类型的字符串数组
     */
    public String[] fixSearchStr(String searchStr, boolean skipFixSearchStr) {
        // Slot 0 holds the rewritten query and slot 1 holds a mode tag; the result is null when
        // part of the input cannot be tokenised. When the fix step is skipped, the input is
        // returned as is, tagged "regex++not++stem" in any mode other than "0".
        String[] ret = new String[]{"", "normal++search"};
        if (skipFixSearchStr) {
            ret[0] = searchStr;
            if (!TextApp.settings.searchMode.equals("0")) {
                ret[1] = "regex++not++stem";
            }
            return ret;
        }
        // A whole input wrapped in slashes is a regex. In mode "0" it is returned with its slashes
        // under "simple++grep". Other modes return an empty query tagged "regex++not++stem".
        Matcher matcher = Pattern.compile("^\\s*(/.+/)\\s*$").matcher(searchStr);
        if (matcher.find()) {
            if (!TextApp.settings.searchMode.equals("0")) {
                ret[1] = "regex++not++stem";
                return ret;
            }
            ret[0] = matcher.group(1);
            ret[1] = "simple++grep";
            return ret;
        }
        //将符号形式的运算符替换为 AND/OR/NOT
        searchStr = searchStr.replace(" & ", " AND ").replace(" | ", " OR ").replace(" ~ ", " NOT ");

        StringBuilder strb = new StringBuilder();
        String searchStr2 = searchStr;
        boolean isMatched = true;
        // Each pass takes one token from the front of searchStr2, trying in order an operator or
        // parenthesis, a proximity phrase, a quoted phrase and then a word run. After any match
        // the pass restarts from operators. The loop ends on the first pass that takes nothing.
        // The patterns are anchored at ^, so each inner while runs at most once.
        while (isMatched) {
            matcher = Pattern.compile("^\\s*(((AND|OR|NOT)\\b)|([()]))").matcher(searchStr2);
            isMatched = false;
            while (matcher.find()) {
                // No warning is shown when the whole query is one parenthesised group containing
                // an operator, such as "(a OR b)". "(abc)" does trigger the warning, and the
                // parenthesis is still kept in the output.
                if (matcher.group(0).matches(".*[()].*") && !searchStr.matches("\\([^)]*(AND|OR|NOT)[^)]*\\)")) {
                    TextApp.showErrorDialog("When searching for special characters, especially \"(\" or \")\", " +
                            "please add double quotes. For example, you should enter \"(abc)\" instead of (abc)");
                }
                // Each token is copied with its leading whitespace, which keeps the spacing
                // between tokens in the rebuilt query.
                strb.append(matcher.group(0));
                searchStr2 = StringUtils.removeStart(searchStr2, matcher.group(0));
                isMatched = true;
            }
            if (isMatched) {
                continue;
            }

            //匹配"abc"~1此实例
            Matcher matcher2 = Pattern.compile("^\\s*\"(.*)\"~\\d{1,3}").matcher(searchStr2);
            while (matcher2.find()) {
                //模式为"1"时，邻近搜索只支持字母、数字和空格
                if (TextApp.settings.searchMode.equals("1") && !matcher2.group(1).matches("[A-Za-z0-9 ]*")) {
                    // The query slot is still empty on this return; only the tag reports the
                    // unsupported proximity phrase.
                    ret[1] = "Proximity++not++spec";
                    return ret;
                }
                strb.append(matcher2.group(0));
                searchStr2 = StringUtils.removeStart(searchStr2, matcher2.group(0));
                isMatched = true;
            }
            if (isMatched) {
                continue;
            }

            //匹配类似"abc 123"的实例
            matcher2 = Pattern.compile("^\\s*(\".*?\")").matcher(searchStr2);
            while (matcher2.find()) {
                strb.append(matcher2.group(0));
                searchStr2 = StringUtils.removeStart(searchStr2, matcher2.group(0));
                isMatched = true;
            }
            if (isMatched) {
                continue;
            }

            //匹配搜索短语中"剩下"的部分
            Matcher matcher3 = Pattern.compile("^\\s*([\\p{L}\\p{M}\\p{N}_!:;.,\\\\/@#$%&*+=|<>?{}\\[\\]~\\-'\\u0f0b\\u0f0d\\u3099\\u309A\\u309B\\u309C\\uFF9E\\uFF9F\\uFF00-\\uFFEF]+)")
                    .matcher(searchStr2);
            int prefixCnt = 3;
            try {
                prefixCnt = Integer.parseInt(TextApp.settings.prefs.getString("prefix_cnt", "3"));
            } catch (Exception e) {
            }
            // The minimum length is the prefix_cnt preference, default 3 and never below 2. With
            // the default in mode "0", "app" becomes "app`" while "go" stays "go".
            int minLength = Math.max(2, prefixCnt);
            while (matcher3.find()) {
                String word = matcher3.group(0);
                if (!TextApp.containsCjk(word) && !TextApp.hasSpecialChars(word)) {
                    if (word.trim().length() >= minLength) {
                        //模式为"0"时，足够长的词追加 ` 标记
                        String suffix = TextApp.settings.searchMode.equals("0") ? "`" : "";
                        strb.append(word);
                        strb.append(suffix);
                    } else {
                        strb.append(word);
                    }
                } else {
                    // Words with CJK or special characters are quoted and trimmed so the parser
                    // treats them as a phrase, and they never get the prefix mark.
                    strb.append("\"");
                    strb.append(word.trim());
                    strb.append("\"");
                }
                searchStr2 = StringUtils.removeStart(searchStr2, word);
                isMatched = true;
            }
        }
        //该搜索短语解析失败
        if (searchStr2.trim().length() > 0) {
            return null;
        }
        //设置搜索字符串
        ret[0] = strb.toString();
        return ret;
    }

    /**
     * Returns one of three searchers over openItem. A regex search is used for isRegex or a
     * /slashed/ keyword, a range search for a proximity phrase with at least two terms, and a
     * common search otherwise. Each searcher has already run its findMatch when it is returned.
     */
    public <T> ShowBase getOpenText(T openItem, String keyword, Activity activity, boolean isRegex) {
        if (keyword == null || keyword.equals("")) {
            keyword = "aabbccffasdk";
        }

        if (isRegex) {
            // Each dot becomes a class of letters, digits and apostrophes, so a regex cannot match
            // across spaces or punctuation.
            String regex = keyword.replace(".", "[\\u00C0-\\u1FFF\\u2C00-\\uD7FFa-zA-Z0-9']");
            Matcher quantifierMatcher = Pattern.compile("(\\{\\d+,\\d*\\})|(\\*)|(\\+)|(\\?)").matcher(regex);
            StringBuilder builder = new StringBuilder();
            int start = 0;
            //在每个量词后追加 ?，使其变为非贪婪
            while (quantifierMatcher.find()) {
                int group = 0;
                while (group < quantifierMatcher.groupCount()) {
                    group++;
                    if (quantifierMatcher.group(group) != null) {
                        String part = regex.substring(start, quantifierMatcher.end(group));
                        start = quantifierMatcher.end(group);
                        builder.append(part);
                        builder.append("?");
                        break;
                    }
                }
            }
            // The result is wrapped in word boundaries. For example, "ab*" becomes "\b(ab*?)\b".
            String wordRegex = "\\b(" + builder.append(regex.substring(start)) + ")\\b";
            RegexSearch regexSearch = new RegexSearch(openItem, activity);
            regexSearch.findMatch(true, wordRegex);
            return regexSearch;
        }

        // The text between the slashes is passed raw, and findMatch gets false instead of the
        // word-bounded form built above.
        Matcher slashMatcher = Pattern.compile("^\\s*/(.+)/\\s*$").matcher(keyword);
        if (slashMatcher.find()) {
            RegexSearch regexSearch = new RegexSearch(openItem, activity);
            regexSearch.findMatch(false, slashMatcher.group(1));
            return regexSearch;
        }

        // The pattern is anchored, so only a quote at the very start counts. Without one,
        // parentheses become spaces.
        Matcher quoteMatcher = Pattern.compile("^\\s*(\".*?\")").matcher(keyword);
        boolean hasQuote = false;
        while (quoteMatcher.find()) {
            hasQuote = true;
        }
        if (!hasQuote) {
            keyword = keyword.replace("(", " ").replace(")", " ");
        }

        Matcher proximityMatcher = Pattern.compile("^\\\"(.+)\\\"~(\\d{1,3})$").matcher(keyword);
        boolean isRange = false;
        String[] terms = null;
        String distance = null;
        if (proximityMatcher.find()) {
            String phrase = proximityMatcher.group(1);
            // Terms are runs of Latin letters and digits, or single other letters. For example,
            // "\"big red\"~3" gives [big, red] with distance "3", and CJK text splits into single
            // characters.
            Matcher termMatcher = Pattern.compile("([\\p{IsLatin}0-9]+)|([\\p{L}\\p{M}\\p{N}])").matcher(phrase);
            ArrayList<String> termList = new ArrayList<>();
            while (termMatcher.find()) {
                termList.add(termMatcher.group(0));
            }
            terms = termList.toArray(new String[0]);
            distance = proximityMatcher.group(2);
            // With a single term, the keyword becomes that term and a plain search is used
            // instead. A phrase with no term at all keeps the keyword as it is.
            if (terms.length < 2) {
                if (terms.length == 1) keyword = terms[0];
            } else {
                isRange = true;
            }
        }

        if (isRange) {
            // The terms are stemmed only in mode "1", which matches the findMatch_stem call there.
            String[] stemmed = toStem(terms);
            RangeSearch range = new RangeSearch(stemmed, distance, openItem, activity);
            if (TextApp.settings.searchMode.equals("1")) {
                range.findMatch_stem();
            } else {
                range.findMatch();
            }
            return range;
        }

        CommonSearch commonSearch = new CommonSearch(getSplitStr(keyword), openItem, activity);
        if (TextApp.settings.searchMode.equals("1")) {
            commonSearch.findMatch_stem();
        } else {
            commonSearch.findMatch();
        }
        return commonSearch;
    }

    /**
     * Tokens are quoted phrases, with their quotes kept, or runs of letters, digits and
     * apostrophes; in mode "0" a run may end with "`". The operators AND, OR and NOT are skipped.
     * With prefix_cnt 3 in mode "0", "apple AND \"red pie\" go" gives [apple`, "red pie", go].
     */
    public String[] getSplitStr(String str) {
        boolean standardMode;
        if (TextApp.settings.searchMode.equals("0")) {
            standardMode = true;
        } else {
            standardMode = false;
        }

        String joined = "";
        Matcher matcher = Pattern.compile("(\\\"(.+?)\\\")|(([\\u00C0-\\u1FFF\\u2C00-\\uD7FF\\uFF00-\\uFFEFa-zA-Z0-9'])+" + (standardMode ? "`?" : "") + ")").matcher(str);
        int minLength = 3;

        try {
            minLength = Integer.parseInt(TextApp.settings.prefs.getString("prefix_cnt", "3"));
        } catch (Exception e) {
        }

        minLength = Math.max(2, minLength);

        while (matcher.find()) {
            String word = matcher.group(0);
            // The three operators are skipped.
            if (!word.matches("AND|OR|NOT")) {
                if (TextApp.settings.searchMode.equals("0") && !word.startsWith("\"") && !word.endsWith("`") && !TextApp.containsCjk(word) && !TextApp.hasSpecialChars(word) && word.trim().length() >= minLength) {
                    word = word + "`";
                }

                // Tokens are joined with a five-character separator, and the trailing one is cut
                // off before splitting. Input with no token gives an empty array.
                joined = StringHelpers.concatThree(joined, word, "`#3#`");
            }
        }

        String[] words = new String[0];
        if (joined.length() > 0) {
            words = joined.substring(0, joined.length() - 5).split("`#3#`");
        }

        return words;
    }

    /**
     * Returns the size of searchList after this call, including rows left from earlier calls.
     * Returns -1 when both the contents preference (dc) and the filename preference (dn) are 0.
     * Any dc value other than 1 falls through to a filename-only search.
     */
    public int search(boolean isRegex, String queryStr) {
        File contentParent;
        // Mode "0" reads the plain content index; every other mode reads the lemmatised one.
        if (TextApp.settings.searchMode.equals("0")) {
            contentParent = TextApp.settings.contentIndex;
        } else {
            contentParent = TextApp.settings.lemmIndex;
        }

        int searchContents = TextApp.settings.prefs.getInt("dc", 0);
        int searchFileNames = TextApp.settings.prefs.getInt("dn", 0);
        ArrayList<Searcher4.SearchResult> contentsAry = new ArrayList<>();
        ArrayList<Searcher4.SearchResult> fileblsAry = new ArrayList<>();
        if (searchContents == 0 && searchFileNames == 0) {
            Context context = TextApp.instance;
            TextApp.showErrorDialog(context.getString(R.string.nothing_to_search, context.getString(R.string.label_settings)));
            return -1;
        }

        if (isRegex) {
            if (searchContents == 1 && searchFileNames == 1) {
                contentsAry = this.searchIn_r(queryStr, contentParent);
                fileblsAry = this.searchIn_r(queryStr, TextApp.settings.filenameIndex);
            } else if (searchContents == 1) {
                contentsAry = this.searchIn_r(queryStr, contentParent);
            } else {
                fileblsAry = this.searchIn_r(queryStr, TextApp.settings.filenameIndex);
            }
        } else {
            // When and_or_setup is on, terms without an explicit operator are ANDed; otherwise
            // they are ORed.
            boolean andOrFlag = TextApp.settings.prefs.getBoolean("and_or_setup", false);
            if (searchContents == 1 && searchFileNames == 1) {
                contentsAry = this.searchIn(queryStr, andOrFlag, contentParent, false);
                fileblsAry = this.searchIn(queryStr, andOrFlag, TextApp.settings.filenameIndex, false);
            } else if (searchContents == 1) {
                contentsAry = this.searchIn(queryStr, andOrFlag, contentParent, false);
            } else {
                fileblsAry = this.searchIn(queryStr, andOrFlag, TextApp.settings.filenameIndex, false);
            }
        }

        this.searchList.addAll(contentsAry);
        this.searchList.addAll(fileblsAry);

        //第一次搜索结束，对searchList中的结果进行二次过滤
        boolean matchCase = TextApp.settings.prefs.getBoolean("match_case", false);
        boolean matchAccents = TextApp.settings.prefs.getBoolean("match_accents", false);

        // The second pass re-reads each result's text and drops rows whose text does not match
        // under the chosen case and accent rules.
        if (matchCase || matchAccents) {
            String contentStr;
            boolean isProximity = false;
            if (isRegex) {
                if (queryStr.matches("^\\s*/(.+)/\\s*$")) {
                    //将查询语句开头和结尾的/剔除
                    contentStr = queryStr.replaceAll("^/|/$", "");
                } else {
                    contentStr = queryStr;
                }
            } else if (Pattern.compile("^\\\"(.+)\\\"~(\\d{1,3})$").matcher(queryStr).find()) {
                contentStr = null;
                isProximity = true;
            } else {
                //获得搜索字符串
                String[] splitStr = getSplitStr(queryStr);
                // When no token is found, the whole query is used as the single word for the
                // pattern.
                String[] words = splitStr == null || splitStr.length == 0 ? new String[]{queryStr} : splitStr;
                CommonSearch cs = new CommonSearch(words);
                contentStr = cs.getPatternString();
            }

            // An empty pattern string disables the second pass, but a proximity query always runs
            // it.
            if (isProximity || contentStr != null && !contentStr.isEmpty()) {
                // Without match_case the pattern is case-insensitive using Unicode case folding.
                int flag = !matchCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
                Pattern pattern = null;
                if (!isProximity) {
                    pattern = Pattern.compile(TextApp.expandKana(contentStr), flag);
                }

                Iterator<Searcher4.SearchResult> searchIter = this.searchList.iterator();
                while (searchIter.hasNext()) {
                    Searcher4.SearchResult sr = searchIter.next();
                    File file = new File(sr.path, sr.fileName);
                    String source;
                    // Content hits are checked against the file's plain text and filename hits
                    // against the name only. When the text cannot be read, the source is empty and
                    // the row is normally dropped.
                    if (!sr.type.equals("fn") && !sr.type.equals("fo")) {
                        source = "";
                        try {
                            source = ShowBase.getPlainText(file, true);
                        } catch (Exception e) {
                        }
                    } else {
                        source = sr.fileName;
                    }
                    if (source == null) {
                        source = "";
                    }

                    if (isProximity) {
                        Matcher matcher2 = Pattern.compile("^\\\"(.+)\\\"~(\\d{1,3})$").matcher(queryStr);
                        if (matcher2.find()) {
                            String phrase = TextApp.normalizeKana(matcher2.group(1));
                            // Terms here are Latin runs or any single non-space character with an
                            // optional following kana voicing mark, which is a finer split than
                            // the one in getOpenText.
                            Matcher matcher = Pattern.compile("([\\p{IsLatin}0-9]+)|([^ \\r\\n\\t][\u3099\u309a\u309b\u309c\uff9e\uff9f]?)")
                                    .matcher(phrase);
                            ArrayList<String> arrayList = new ArrayList<>();
                            while (matcher.find()) {
                                arrayList.add(matcher.group(0));
                            }
                            String[] terms = arrayList.toArray(new String[0]);
                            String distance = matcher2.group(2);
                            RangeSearch rs = new RangeSearch(terms, distance, source, TextApp.currentActivity);
                            if (TextApp.settings.searchMode.equals("1")) {
                                rs.findMatch_stem();
                            } else {
                                rs.findMatch();
                            }
                            ArrayList<Integer> matchPositions = rs.matchPositions;
                            if (matchPositions == null || matchPositions.isEmpty()) {
                                searchIter.remove();
                            }
                        }
                        continue;
                    }

                    // Accents are stripped from the source only; the pattern is used as built.
                    if (!matchAccents) {
                        source = TextApp.removeAccents(source);
                    }
                    if (!pattern.matcher(source).find()) {
                        searchIter.remove();
                    }
                }
            }
        }
        return this.searchList.size();
    }

    /**
     * SpecialCharAnalyzer is used in mode "0", and also for the filename index in mode "1"; every
     * other combination uses LemmStemAnalyzer. The query is matched against both the contents and
     * filecontents fields.
     */
    public ArrayList<Searcher4.SearchResult> searchIn(String queryStr, boolean useAnd, File indexDir, boolean unlimited) {
        StopwordAnalyzerBase analyzer;
        if (!TextApp.settings.searchMode.equals("0") && (!TextApp.settings.searchMode.equals("1") || !indexDir.equals(TextApp.settings.filenameIndex))) {
            analyzer = new LemmStemAnalyzer(Version.LUCENE_47, CharArraySet.EMPTY_SET);
        } else {
            analyzer = new SpecialCharAnalyzer(Version.LUCENE_47, CharArraySet.EMPTY_SET);
        }

        //将上面获得的analyzer转换成Query对象
        String[] fields = new String[]{"contents", "filecontents"};
        MultiFieldQueryParser parser = new MultiFieldQueryParser(Version.LUCENE_47, fields, analyzer);
        if (useAnd) {
            parser.setDefaultOperator(QueryParser.Operator.AND);
        } else {
            parser.setDefaultOperator(QueryParser.Operator.OR);
        }

        // Scoring rewrite keeps every term a prefix expands to as its own clause, so
        // getExplanation can count each of them.
        parser.setMultiTermRewriteMethod(MultiTermQuery.SCORING_BOOLEAN_QUERY_REWRITE);
        Query query = null;

        // If parsing fails, a message is shown and the result is empty. The "`" that fixSearchStr
        // puts after a word makes it a prefix.
        try {
            query = parser.parse(this.cleanQueryForLucene(queryStr).replace("`", "*"));
        } catch (Exception e) {
            e.printStackTrace();
            if (!queryStr.trim().equals("")) {
                TextApp.showMessage("Invalid query syntax!");
            } else {
                TextApp.showMessage("The query string is empty!");
            }
            return new ArrayList<>();
        }

        return this.getSearchResults(indexDir, query, unlimited);
    }

    /**
     * The whole normalised string becomes one RegexpQuery on the field of the chosen index. A
     * regex Lucene cannot compile is reported as invalid syntax and returns an empty list. The
     * result cap always comes from settings.
     */
    public ArrayList<Searcher4.SearchResult> searchIn_r(String queryStr, File indexDir) {
        RegexpQuery query = null;

        try {
            if (indexDir.equals(TextApp.settings.filenameIndex)) {
                query = new RegexpQuery(new Term("filecontents", TextApp.normalizeForSearch(queryStr)));
            } else {
                query = new RegexpQuery(new Term("contents", TextApp.normalizeForSearch(queryStr)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!queryStr.trim().equals("")) {
                TextApp.showMessage("Invalid query syntax!");
            } else {
                TextApp.showMessage("The query string is empty!");
            }
            return new ArrayList<>();
        }

        return this.getSearchResults(indexDir, query, false);
    }

    /**
     * In mode "1" each word is lower-cased and stemmed into a new array; in any other mode the
     * same array is returned.
     */
    public String[] toStem(String[] words) {
        LemmStemmer stemmer = new LemmStemmer();
        String[] ret = new String[words.length];
        if (TextApp.settings.searchMode.equals("1")) {
            for (int i = 0; i < words.length; ++i) {
                char[] chars = words[i].toLowerCase().toCharArray();
                stemmer.stem(chars, words[i].length());
                ret[i] = stemmer.toString();
            }
        } else {
            ret = words;
        }

        return ret;
    }

    /**
     * One display row per hit. score is the formatted similarity, hits is the rounded count in
     * parentheses, and hitsData maps each matched term to its frequency. original_serial is not
     * set by the constructor.
     */
    public static class SearchResult implements Serializable {
        public String author;
        public String fileName;
        public String fileSize;
        public String hits;
        public final TreeMap<String, Float> hitsData;
        public String modified;
        public String original_serial;
        public String path;
        public String score;
        public String serial;
        public String title;
        public String type;

        public SearchResult(String fileName, String title, String author,
                            String path, String score, String hits,
                            String serial, String modified,
                            String fileSize, String type,
                            TreeMap<String, Float> hitsData) {
            this.fileName = fileName;
            this.title = title;
            this.author = author;
            this.path = path;
            this.score = score;
            this.hits = hits;
            this.serial = serial;
            this.modified = modified;
            this.fileSize = fileSize;
            this.type = type;
            this.hitsData = hitsData;
        }
    }

    /**
     * Pairs a result with a checksum string supplied by the caller.
     */
    public static class Md5Result {
        private String md5;
        private SearchResult sr;

        public Md5Result(SearchResult sr, String md5) {
            this.sr = sr;
            this.md5 = md5;
        }

        public String getMd5() {
            return this.md5;
        }

        public SearchResult getSr() {
            return this.sr;
        }
    }
}
