// Stand-in for the host platform: sections that must not be cancelled.
package com.intellij.openapi.progress;

import com.intellij.openapi.util.ThrowableComputable;

public final class Cancellation {
  private Cancellation() {
  }

  /** A section no cancellation reaches until closed (nothing is cancelled from outside here). */
  public static com.intellij.openapi.application.AccessToken withNonCancelableSection() {
    // A token that does nothing, so checkCanceled can still throw inside, unlike the platform's
    // section.
    return com.intellij.openapi.application.AccessToken.EMPTY_ACCESS_TOKEN;
  }

  public static <T, E extends Throwable> T forceNonCancellableSectionInClassInitializer(ThrowableComputable<T, E> computable) throws E {
    return computable.compute();
  }
}
