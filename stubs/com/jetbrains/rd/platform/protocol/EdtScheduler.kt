// Stand-in for the host platform: the rd scheduler that runs its actions on the event thread.
package com.jetbrains.rd.platform.protocol

import com.jetbrains.rd.util.reactive.IScheduler
import java.awt.EventQueue

object EdtScheduler : IScheduler {
  override fun queue(action: () -> Unit) = EventQueue.invokeLater(action)

  override val isActive: Boolean
    get() = EventQueue.isDispatchThread()
}
