/*
 * Enables BackendWriteLocksMonitor through a system property for the span of its construction
 * only. The test then runs two empty write actions and waits up to ten seconds for the solution's
 * writeLockAcquired signal. The first report must cover both write actions, with a single holder
 * entry.
 */
package com.jetbrains.rdserver.internal

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.impl.awaitStartupActivities
import com.intellij.openapi.project.impl.openProjectBlocking
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.ide.model.WriteLockInfo
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class BackendWriteLocksMonitorTest {
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `write actions are reported to the client once, merged, with the places that took the lock`(@TempDir dir: Path) {
    val app = ApplicationImpl.boot()
    val solution = Solution()
    val appSession = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val project = openProjectBlocking(dir)
    // measure on a quiet application: the startup activities of the open projects run after their open and may take the lock
    runBlocking { ProjectManager.getInstance().openProjects.forEach { awaitStartupActivities(it) } }
    // The property is read while the monitor is constructed. The finally block clears it even if
    // construction throws, so later tests in the same JVM do not see it.
    System.setProperty("rdserver.writeLocks.monitor", "true")
    val monitor = try {
      BackendWriteLocksMonitor(RemoteProjectSessionImpl(appSession, project, solution))
    }
    finally {
      System.clearProperty("rdserver.writeLocks.monitor")
    }
    // A CompletableFuture completes only once, so just the first report is kept and any later one
    // is ignored.
    val reported = CompletableFuture<WriteLockInfo>()
    // a signal here hands over the sender's lists, which it clears after sending: copy them as the wire would
    solution.writeLockAcquired.advise(Lifetime.Eternal) { reported.complete(it.copy(sequence = it.sequence.toList())) }
    repeat(2) { app.runWriteAction {} }
    // get throws TimeoutException if nothing is reported within ten seconds.
    val info = reported.get(10, TimeUnit.SECONDS)
    // The single report has two sequence entries for the two write actions, both 0.
    assertEquals(listOf(0, 0), info.sequence)
    // Both write actions start from the same place in this test, and holders has exactly one
    // entry.
    assertEquals(1, info.holders.size)
    Disposer.dispose(monitor)
  }
}
