/*
 * A Lucene analyzer chain: SpecialCharAnalyzer.WordTokenizer splits the text, LowerCaseFilter
 * lowers it, and SnowballFilter with a Porter stemmer reduces each token.
 */
package com.cyverix.pro.index;

import java.io.Reader;

import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.snowball.SnowballFilter;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.analysis.util.StopwordAnalyzerBase;
import org.apache.lucene.util.Version;
import org.tartarus.snowball.ext.PorterStemmer;

/**
 * The stemming ("1") analyzer: the words of SpecialCharAnalyzer, lower-cased and stemmed the way
 * LemmStemmer stems them, so "runs" and "running" both become "run".
 */
public class LemmStemAnalyzer extends StopwordAnalyzerBase {

    public LemmStemAnalyzer(Version version, CharArraySet stopwords) {
        super(version, stopwords);
    }

    @Override
    protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
        Tokenizer source = new SpecialCharAnalyzer.WordTokenizer(reader);
        return new TokenStreamComponents(source,
                new SnowballFilter(new LowerCaseFilter(getVersion(), source), new PorterStemmer()));
    }
}
