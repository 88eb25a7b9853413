// Stand-in for the host platform: sections that must not be cancelled.
package com.intellij.openapi.progress;

import com.intellij.openapi.util.ThrowableComputable;

public final class Cancellation {
  private Cancellation() {
  }

  public static <T, E extends Throwable> T forceNonCancellableSectionInClassInitializer(ThrowableComputable<T, E> computable) throws E {
    return computable.compute();
  }
}
