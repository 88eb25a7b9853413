package com.jetbrains.thinclient.session

/** The client's session with the host. */
class ThinClientSessions {
  /**
   * Volatile so readers on any thread see the latest value.
   */
  @Volatile
  private var jitsiUrl: String? = null

  /** The call address the host announced; null while none was announced. */
  fun getJitsiUrl(): String? = jitsiUrl

  companion object {
    /**
     * One instance for the whole process, created with the companion.
     */
    private val current = ThinClientSessions()

    fun getCurrent(): ThinClientSessions = current
  }
}
