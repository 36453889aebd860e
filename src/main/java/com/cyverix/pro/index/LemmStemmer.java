/*
 * Wraps the Snowball Porter stemmer behind a char-array interface, so single query words are
 * reduced the same way as indexed text.
 */
package com.cyverix.pro.index;

import org.tartarus.snowball.ext.PorterStemmer;

/**
 * Stems one word at a time as LemmStemAnalyzer stems the index: stem(word, len), then toString()
 * gives the stem; reset() before the next word.
 */
public class LemmStemmer {
    private final PorterStemmer stemmer = new PorterStemmer();
    private String result = "";

    public void reset() {
        result = "";
    }

    public boolean stem(char[] word, int len) {
        // Only the first len characters are used. The return value is whether the stemmer reports
        // a change, and the stem is kept for toString.
        stemmer.setCurrent(new String(word, 0, len));
        boolean changed = stemmer.stem();
        result = stemmer.getCurrent();
        return changed;
    }

    @Override
    public String toString() {
        return result;
    }
}
