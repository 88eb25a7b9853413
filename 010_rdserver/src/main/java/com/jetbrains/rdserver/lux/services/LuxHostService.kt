package com.jetbrains.rdserver.lux.services

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/** The backend's side of the remote UI: windows shown to the client instead of on this machine's screen. */
@Service(Service.Level.APP)
class LuxHostService {
  companion object {
    fun getInstance(): LuxHostService = service()
  }

  /** Set when the welcome frame waits for a client to connect instead of showing at start. */
  @Volatile
  var isWelcomeFrameShowingPostponed: Boolean = false
    private set

  fun postponeWelcomeFrameShowing() {
    isWelcomeFrameShowingPostponed = true
  }
}
