package com.intellij.cwm.jitsi

import com.intellij.cwm.client.connection.common.progress.ProgressSlot
import com.intellij.cwm.frontend.telephony.JitsiUrlProvider
import com.jetbrains.thinclient.session.ThinClientSessions

/**
 * Thin client implementation of [com.intellij.cwm.frontend.telephony.JitsiUrlProvider].
 *
 * Also holds a static table of [ProgressSlot]s, created with four empty entries when the class is loaded.
 */
class ThinClientJitsiUrlProvider : JitsiUrlProvider {

  /**
   * Returns whatever the current session reports, including null.
   */
  override fun getJitsiUrl(): String? = ThinClientSessions.Companion.getCurrent().getJitsiUrl()

  companion object {
    private var slots: Array<ProgressSlot?>? = null

    // Runs once when the companion is initialized; the null check keeps any table already assigned
    // through setSlots, otherwise installs four null entries.
    init {
      if (getSlots() == null) {
        setSlots(arrayOfNulls<ProgressSlot>(4))
      }
    }

    @JvmStatic
    fun setSlots(newSlots: Array<ProgressSlot?>?) {
      slots = newSlots
    }

    @JvmStatic
    fun getSlots() = slots
  }
}
