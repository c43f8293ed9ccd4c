/*
 * Raw Comparator that orders songs newest-first by comparing their lastModified strings in
 * reverse, with null songs sorted first.
 */
package unnamed;

import java.util.Comparator;

public class SongComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2){
        Song a = (Song) o1;
        Song b = (Song) o2;
        return compareSongs(a,b);
    }

    public int compareSongs(Song o1, Song o2) {
        if(o1 == null && o2 == null) {
            return 0;
        }
        if(o1 == null) {
            return -1;
        }
        if(o2 == null) {
            return 1;
        }

        // descending by lastModified
        return o2.getLastModified().toString().compareTo( o1.getLastModified().toString() );

    }
}
