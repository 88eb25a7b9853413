/*
 * Pushes write-lock holder data gathered by a WriteLocksListener to the client through the
 * session's protocol model, then empties the listener's collections so the next run starts fresh.
 */
package com.jetbrains.rdserver.internal

import com.intellij.util.ui.update.Update
import com.jetbrains.rd.ide.model.WriteLockInfo
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.core.protocolModel

internal class WriteLockAcquiredUpdate(
    val monitor: BackendWriteLocksMonitor,
    val listener: WriteLocksListener
) : Update("") {
    // Sends the collected write lock holders to the client and resets them
    override fun run() {
        if (!WriteLocksListener.shouldSkip() && monitor.serviceLifetime.isNotAlive) return

        // The holder map's values are copied into a new list, while holdersSequence is passed as
        // is.
        monitor.session.protocolModel.writeLockAcquired.fire(
            WriteLockInfo(listener.uniqueHoldersMap.values.toList(), listener.holdersSequence)
        )
        listener.uniqueHoldersMap.clear()
        listener.holdersSequence.clear()
    }

}
