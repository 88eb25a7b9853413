package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.frame.XValue
import java.util.concurrent.ConcurrentHashMap

/** The values a remote client marked in the debugger, by process, with the marker id the client gave each. */
@Service(Service.Level.PROJECT)
class BackendValueMarkersManager {
  companion object {
    fun getInstance(session: ClientProjectSession): BackendValueMarkersManager = session.service()
  }

  private val markers = ConcurrentHashMap<XDebugProcess, MutableMap<XValue, Int>>()

  fun markValue(process: XDebugProcess, value: XValue, id: Int) {
    // The per-process map is made on the first mark. Marking the same value again replaces its id.
    markers.computeIfAbsent(process) { ConcurrentHashMap() }[value] = id
  }

  fun unmarkValue(process: XDebugProcess, value: XValue, id: Int) {
    // The mark is removed only if the value still carries [id], so an unmark with an old id leaves
    // a newer mark in place.
    markers[process]?.remove(value, id)
  }
}
