package com.jetbrains.thinclient.core

import com.jetbrains.thinclient.connection.ConnectionCode

/** Why the client ends; the exit code is that of the matching [ConnectionCode], so the guest can tell them apart. */
enum class ExitCause(private val code: ConnectionCode) {
  /**
   * Exits with SHARED_GATEWAY's code, 9.
   */
  FREE_SESSION_ENDED(ConnectionCode.SHARED_GATEWAY),
  KICKED_BY_HOST(ConnectionCode.DISCONNECT_BY_HOST),
  HOST_SESSION_ENDED(ConnectionCode.NON_FREE_SESSION_TERMINATED_BY_HOST),
  HOST_EXIT(ConnectionCode.HOST_EXIT),
  UNEXPECTED_ERROR(ConnectionCode.OTHER_ERROR);

  /**
   * Uses ConnectionCode's ordinal; for example, KICKED_BY_HOST exits with 10 and UNEXPECTED_ERROR
   * with 14.
   */
  fun exitCode(): Int = code.exitCode()
}
