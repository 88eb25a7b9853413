package com.jetbrains.thinclient.connection.decline

import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.jetbrains.thinclient.PlatformFrontendSplitBundle

/** The text a guest is shown for the host's reason to decline its connection. */
class DeclineReasonMessage(private val reason: ConnectionDeclineReason) {
  fun describe(): String = PlatformFrontendSplitBundle.message(
    when (reason) {
      ConnectionDeclineReason.UserDeclined -> "connection.declined.by.user"
      ConnectionDeclineReason.GuestLimitReached -> "connection.declined.guest.limit"
      ConnectionDeclineReason.OtherControllerLaunched -> "connection.declined.other.controller"
      ConnectionDeclineReason.HostExit -> "connection.declined.host.exit"
    }
  )
}
