package com.intellij.platform.split.connection

/** Why a host turned a connection down. */
sealed class ConnectionDeclineReason {
  /**
   * Each reason is a single object with no data, so reasons compare by identity.
   */
  data object UserDeclined : ConnectionDeclineReason()
  data object GuestLimitReached : ConnectionDeclineReason()
  data object OtherControllerLaunched : ConnectionDeclineReason()
  data object HostExit : ConnectionDeclineReason()
}
