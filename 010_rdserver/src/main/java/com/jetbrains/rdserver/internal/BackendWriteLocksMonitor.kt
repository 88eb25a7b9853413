/*
 * Watches application write locks for one client project session by attaching a WriteLocksListener
 * once project initialization has completed.
 */
package com.jetbrains.rdserver.internal

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.startup.StartupManager
import com.intellij.util.getApplication
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isNotAlive

internal class BackendWriteLocksMonitor(
  val session: ClientProjectSession,
) : LifetimedService() {

    init {
        StartupManager.getInstance(session.project).runWhenProjectIsInitialized {
            if (WriteLocksListener.shouldSkip()) return@runWhenProjectIsInitialized
            if (serviceLifetime.isNotAlive) return@runWhenProjectIsInitialized

            // Passing this service as the parent disposable ties the listener's removal to this
            // service.
            getApplication().addApplicationListener(WriteLocksListener(this), this)
        }
    }
}
