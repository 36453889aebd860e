package t2;

import com.cyverix.pro.extractText.HtmlToPlainText;

import org.jsoup.Jsoup;

/** Text helpers of the extractors. */
public final class UserChoice {

    /** The plain text of an (X)HTML document given as a string. */
    public static String htmlToText(String html) {
        return new HtmlToPlainText().getPlainText(Jsoup.parse(html));
    }
}
