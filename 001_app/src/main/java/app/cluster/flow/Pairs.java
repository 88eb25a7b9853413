package app.cluster.flow;

import java.util.Arrays;
import java.util.List;

/**
 * Ordered pairs, equal when both members are.
 */
final class Pairs
  {
    private Pairs()
      {
      }

    static List pair(Object first, Object second)
      {
        // Arrays.asList compares element-wise, so pair(a, b) equals pair(a, b) but not pair(b, a).
        return Arrays.asList(first, second);
      }
  }
