/*
 * Sorts CandidateSet objects by the byte at each one's index in a shared key array. A key of -2
 * sorts after every other key, two -2 keys tie, and all other keys go through NumberUtil.compare.
 */
package app.layout.pathing;

import app.reflect.CandidateSet;
import app.util.NumberUtil;
import java.util.Comparator;

final class ByteKeyComparator
implements Comparator {
    final byte[] keys;

    ByteKeyComparator(byte[] keys) {
        this.keys = keys;
    }

    public int compare(Object a, Object b) {
        byte ta = this.keys[((CandidateSet)a).index()];
        byte tb = this.keys[((CandidateSet)b).index()];
        if (ta == -2) {
            if (tb == -2) {
                return 0;
            }
            return 1;
        }
        if (tb == -2) {
            return -1;
        }
        return NumberUtil.compare(ta, tb);
    }
}
