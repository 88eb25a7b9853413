package com.intellij.cwm.frontend.telephony

/** Extension that tells the address of the call the session uses, if any. */
interface JitsiUrlProvider {
  /**
   * Null when the session uses no call.
   */
  fun getJitsiUrl(): String?
}
