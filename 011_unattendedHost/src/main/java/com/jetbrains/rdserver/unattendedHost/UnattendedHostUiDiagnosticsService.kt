package com.jetbrains.rdserver.unattendedHost

/** Whether the backend's event thread is frozen, as the performance listener last heard. */
internal object UnattendedHostUiDiagnosticsService {
  /**
   * Volatile, so a write from the listener's thread is seen by readers on any thread.
   */
  @Volatile
  var isBackendUnresponsive: Boolean = false
}
