package com.jetbrains.rdserver.lux.services

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import java.util.concurrent.ConcurrentHashMap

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

  private val adapters = ConcurrentHashMap<Int, LuxComponentAdapter>()

  fun addAdapter(adapter: LuxComponentAdapter) {
    // A second adapter with the same id replaces the first.
    adapters[adapter.id] = adapter
  }

  fun removeAdapter(adapter: LuxComponentAdapter) {
    // Removes only while the id still maps to this adapter, so removing a replaced adapter leaves
    // its successor.
    adapters.remove(adapter.id, adapter)
  }

  /** The adapter of a window shown through the remote UI, by its id. */
  fun getAdapter(id: Int): LuxComponentAdapter? = adapters[id]
}
