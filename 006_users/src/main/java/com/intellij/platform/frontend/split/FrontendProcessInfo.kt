package com.intellij.platform.frontend.split

/** What this frontend process is: a controller drives a remote IDE of its own user (system property `split.frontend.controller`). */
object FrontendProcessInfo {
  /**
   * True only when the property is "true", ignoring case; an absent property means false.
   */
  fun isController(): Boolean = java.lang.Boolean.getBoolean("split.frontend.controller")
}
