/*
 * Orders bounds by descending count, reading each count from a labeling under the bound's key.
 */
package app.cluster.flow;

import app.reflect.Labeling;
import java.util.Comparator;

final class CountComparator implements Comparator
  {
    CountComparator(Labeling counter)
      {
        this.counter = counter;
      }

    public int compare(Object o1, Object o2)
      {
        Bound b1 = (Bound)o1;
        Bound b2 = (Bound)o2;

        // The second count minus the first puts higher counts first. Counts 5 and 2 give 2 - 5 =
        // -3, so the bound with 5 sorts earlier.
        int count1 = counter.getInt(Bound.key(b1));

        return counter.getInt(Bound.key(b2)) - count1;
      }

    private Labeling counter;
  }
