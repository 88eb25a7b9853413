package com.jetbrains.thinclient.ui

import com.intellij.openapi.diagnostic.Logger

private val LOG = Logger.getInstance(SplitComponentViewControl::class.java)

/**
 * Shows components of the backend inside frontend places; each bound component is cached under its id and place
 * until the backend disposes it.
 */
class SplitComponentViewControl {
  data class SplitComponentIdWithPlace(val id: com.intellij.ui.split.SplitComponentId, val placeId: String)

  val cache: MutableMap<SplitComponentIdWithPlace, javax.swing.JComponent> = java.util.concurrent.ConcurrentHashMap()
}
