/*
 * Starts, at most once per process, a daemon thread that rewrites the status file right away and
 * then again a minute after each write finishes.
 */
package com.jetbrains.rdserver.unattendedHost.status

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import java.nio.file.Files
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Keeps a status file of this backend (its process id and when it was last seen alive) renewed every minute. */
object UnattendedHostRecentTrackingHelper {
  private val LOG = logger<UnattendedHostRecentTrackingHelper>()
  private var renewal: ScheduledExecutorService? = null

  @Synchronized
  fun startCommonStatusRenewal() {
    // Guarded by the monitor, so concurrent or repeated calls share one executor; it is never shut
    // down.
    if (renewal != null) return
    renewal = Executors.newSingleThreadScheduledExecutor { Thread(it, "Unattended host status renewal").apply { isDaemon = true } }
      .apply { scheduleWithFixedDelay(::renewStatus, 0, 1, TimeUnit.MINUTES) }
  }

  private fun renewStatus() {
    val statusFile = PathManager.getSystemDir().resolve("unattended-host").resolve("status")
    // Catching here keeps the schedule alive, since a task that throws gets no further runs.
    try {
      Files.createDirectories(statusFile.parent)
      Files.writeString(statusFile, "${ProcessHandle.current().pid()} ${System.currentTimeMillis()}\n")
    }
    catch (e: Exception) {
      LOG.warn("Cannot renew $statusFile", e)
    }
  }
}
