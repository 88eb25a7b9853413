package com.jetbrains.thinclient.connection

import java.util.concurrent.ConcurrentHashMap

/** Actions attached to a session's service slot by key; [fire] runs the one attached under a key. */
class ServiceRegistry {
  private val actions = ConcurrentHashMap<String, () -> Unit>()

  fun attach(key: String, action: () -> Unit) {
    // Attaching under a key already in use replaces the earlier action.
    actions[key] = action
  }

  /**
   * False when nothing is attached under the key. The action runs on the caller's thread.
   */
  fun fire(key: String): Boolean = actions[key]?.let { it(); true } ?: false
}
