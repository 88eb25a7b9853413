package com.jetbrains.thinclient.connection

/** Outcome of a guest's connection; its exit code is the one the client process ends with. */
enum class ConnectionCode {
  CONNECTION_SUCCESS,
  CONNECTION_LOST,
  CONNECTION_DECLINED,
  OTHER_CONTROLLER_LAUNCHED,
  GUEST_LIMIT_REACHED,
  BIND_ADDRESS_SYNTAX_ERROR,
  MAX_RECONNECTION_ATTEMPTS_EXCEEDED,
  SESSION_NOT_FOUND,
  HOST_EXIT,
  SHARED_GATEWAY,
  DISCONNECT_BY_HOST,
  NON_FREE_SESSION_TERMINATED_BY_HOST,
  SESSION_FINISHED,
  SOCKET_EXCEPTION,
  OTHER_ERROR;

  /**
   * The exit code is the ordinal, so reordering or inserting entries changes later codes. For
   * example, SESSION_NOT_FOUND is 7.
   */
  fun exitCode(): Int = ordinal

  companion object {
    /**
     * Codes outside 0..14 become OTHER_ERROR.
     */
    fun fromExitCode(exitCode: Int): ConnectionCode = entries.getOrElse(exitCode) { OTHER_ERROR }
  }
}
