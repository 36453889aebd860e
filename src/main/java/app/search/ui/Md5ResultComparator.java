/*
 * Sorts MD5 results so duplicates sit together: the size, parsed from its string, decides first
 * and the hash string breaks ties, so "900" sorts before "1000".
 */
package app.search.ui;

import com.cyverix.pro.index.Searcher4;

import java.util.Comparator;

/** Orders hashed files by size, then by MD5, so identical files end up next to each other. */
public final class Md5ResultComparator implements Comparator<Searcher4.Md5Result> {
    @Override
    public int compare(Searcher4.Md5Result a, Searcher4.Md5Result b) {
        int bySize = Long.compare(Long.parseLong(a.getSr().fileSize), Long.parseLong(b.getSr().fileSize));
        return bySize != 0 ? bySize : a.getMd5().compareTo(b.getMd5());
    }
}
