// Stand-in for the host platform: runs a computation unless the same key is already being computed on this thread.
package com.intellij.openapi.util;

import java.util.HashSet;
import java.util.Set;

public final class RecursionManager {
  private static final ThreadLocal<Set<Object>> IN_PROGRESS = ThreadLocal.withInitial(HashSet::new);
  /** How many computations this thread has cut short as recursions. */
  private static final ThreadLocal<int[]> PREVENTED = ThreadLocal.withInitial(() -> new int[1]);

  private RecursionManager() {
  }

  /** The computation's result, or null when the key is already being computed (a recursion). */
  public static <T> T doPreventingRecursion(Object key, boolean memoize, Computable<T> computation) {
    // The memoize flag is ignored here; the host may cache results when it is set.
    Set<Object> inProgress = IN_PROGRESS.get();
    if (!inProgress.add(key)) {
      PREVENTED.get()[0]++;
      return null;
    }
    try {
      return computation.compute();
    }
    finally {
      inProgress.remove(key);
    }
  }

  /** A stamp whose {@code mayCacheNow} is false once a recursion was cut on this thread after it was taken. */
  public static RecursionGuard.StackStamp markStack() {
    int[] prevented = PREVENTED.get();
    int mark = prevented[0];
    return () -> prevented[0] == mark;
  }
}
