package com.jetbrains.codeWithMe.model

/** Why the host ends a guest's session. */
enum class GuestTerminationReason {
  FREE_SESSION_END,
  KICKED_BY_HOST,
  HOST_SESSION_ENDED,
  HOST_EXIT,
  HOST_NO_SESSION,
  /**
   * HOST_NO_SESSION and DISCONNECTED have no ExitCause of the same name.
   */
  DISCONNECTED,
}
