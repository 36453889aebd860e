/*
 * A Lucene analyzer whose tokenizer reads the whole input into a string on reset, then walks it by
 * index. incrementToken skips whitespace and emits either a maximal run of word characters or one
 * other character, setting the term text and offsets. end reports the final offset.
 * LemmStemAnalyzer reuses the same tokenizer.
 */
package com.cyverix.pro.index;

import com.cyverix.pro.main.TextApp;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.analysis.util.StopwordAnalyzerBase;
import org.apache.lucene.util.Version;

/**
 * The standard ("0") analyzer: words as the highlighters see them, lower-cased. A word is a run
 * of letters, digits and apostrophes; each CJK character and each ASCII symbol is a token of its
 * own, so "c++" and "東京" are searched as phrases of single characters.
 */
public class SpecialCharAnalyzer extends StopwordAnalyzerBase {

    public SpecialCharAnalyzer(Version version, CharArraySet stopwords) {
        super(version, stopwords);
    }

    @Override
    protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
        Tokenizer source = new WordTokenizer(reader);
        return new TokenStreamComponents(source, new LowerCaseFilter(getVersion(), source));
    }

    /** Splits text as described above; whitespace only separates. */
    public static final class WordTokenizer extends Tokenizer {
        private final CharTermAttribute term = addAttribute(CharTermAttribute.class);
        private final OffsetAttribute offset = addAttribute(OffsetAttribute.class);
        /**
         * The whole field text, loaded in reset; pos marks where the next token starts.
         */
        private String text = "";
        private int pos;

        public WordTokenizer(Reader reader) {
            super(reader);
        }

        private static boolean isWordChar(char c) {
            // Apostrophes and digits always count as word characters. Anything else counts unless
            // it is whitespace, CJK or an ASCII symbol per TextApp, so "don't" stays one token.
            return c == '\'' || Character.isDigit(c)
                    || (!Character.isWhitespace(c) && !TextApp.isCjkChar(c) && !TextApp.isAsciiSymbol(c));
        }

        @Override
        public boolean incrementToken() {
            // Attributes are cleared first, as the Tokenizer contract requires, so no value from
            // the previous token carries over.
            clearAttributes();
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
            if (pos >= text.length()) return false;
            int start = pos;
            if (isWordChar(text.charAt(pos))) {
                while (pos < text.length() && isWordChar(text.charAt(pos))) pos++;
            } else {
                pos++;
            }
            term.setEmpty().append(text, start, pos);
            // correctOffset maps positions through any char filters, so offsets point into the
            // original text.
            offset.setOffset(correctOffset(start), correctOffset(pos));
            return true;
        }

        @Override
        public void reset() throws IOException {
            // super.reset must run first so that input is ready to read. Reading everything here
            // means memory grows with the size of the field.
            super.reset();
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            // Reads the input in 4096-character chunks until end of stream.
            for (int n; (n = input.read(buf)) > 0; ) sb.append(buf, 0, n);
            text = sb.toString();
            pos = 0;
        }

        @Override
        public void end() throws IOException {
            super.end();
            // After the last token the offsets sit at the full text length, as Lucene expects from
            // end().
            offset.setOffset(correctOffset(text.length()), correctOffset(text.length()));
        }
    }
}
