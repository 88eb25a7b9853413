package com.jetbrains.rdserver.internal

import com.intellij.openapi.application.ApplicationListener
import com.intellij.util.ui.update.MergingUpdateQueue
import com.jetbrains.rd.ide.model.WriteLockHolderInfo

/**
 * Records the places that take the write lock and reports them to the monitor's client at most twice a second.
 * Monitoring is on when the system property `rdserver.writeLocks.monitor` is true.
 */
internal class WriteLocksListener(private val monitor: BackendWriteLocksMonitor) : ApplicationListener {
  companion object {
    fun shouldSkip(): Boolean = !java.lang.Boolean.getBoolean("rdserver.writeLocks.monitor")
  }

  val uniqueHoldersMap: MutableMap<String, WriteLockHolderInfo> = LinkedHashMap()
  val holdersSequence: MutableList<Int> = ArrayList()
  private val updates = MergingUpdateQueue("write locks", 500)

  override fun writeActionStarted(action: Any) {
    // drop(1) removes this method's own frame; the remaining trace is the key that identifies a
    // holder.
    val stackTrace = Throwable().stackTrace.drop(1).joinToString("\n")
    synchronized(this) {
      // Ids count up from 0 in first-seen order: a third distinct trace gets id 2.
      val holder = uniqueHoldersMap.getOrPut(stackTrace) { WriteLockHolderInfo(uniqueHoldersMap.size, stackTrace) }
      holdersSequence.add(holder.id)
    }
    updates.queue(WriteLockAcquiredUpdate(monitor, this))
  }
}
