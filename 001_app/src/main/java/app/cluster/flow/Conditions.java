package app.cluster.flow;

import app.cluster.Condition;

/**
 * Tests of item keys against conditions.
 */
final class Conditions
  {
    private Conditions()
      {
      }

    static boolean matches(Object key, Condition condition)
      {
        // A null key never matches, so Condition.matches is never called with null.
        return key != null && condition.matches(key);
      }
  }
