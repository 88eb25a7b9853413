/*
 * Checks end to end that an error added to the message pool comes out on a client's backendErrors
 * signal. It does this by wiring a protocol, an app session and a project session over a temporary
 * project, then starting message delivery.
 */
package com.jetbrains.rdserver.unattendedHost.logs

import com.intellij.codeWithMe.ClientId
import com.intellij.diagnostic.AbstractMessage
import com.intellij.diagnostic.MessagePool
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.openProjectBlocking
import com.jetbrains.ide.model.loggers.LogMessageModel
import com.jetbrains.ide.model.loggers.loggerModel
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class BackendMessagePoolExporterTest {
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `an error the backend catches reaches a connected client's logger model`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val connection = LifetimeDefinition()
    // The inline scheduler makes fired signals reach the advise handler on the firing thread.
    val protocol = Protocol("test", Serializers(), Inline, connection)
    val session = RemoteAppSessionImpl(ClientId("client"), "client", protocol, true)
    val received = LinkedBlockingQueue<LogMessageModel>()
    protocol.loggerModel.backendErrors.advise(connection) { received.add(it) }
    PerClientProtocolExtListenerManager().startDeliveringMessages(RemoteProjectSessionImpl(session, openProjectBlocking(dir), Solution()), Solution())
    BackendMessagePoolExporter.getInstance()
    // the listener's collector starts on another thread: errors caught before it listens are not sent, so report until one arrives
    var first: LogMessageModel? = null
    // The loop makes up to 50 reports with a 200 ms wait each, about ten seconds in all, before
    // the test gives up.
    for (attempt in 1..50) {
      MessagePool.getInstance().addIdeFatalMessage(object : AbstractMessage() {
        override fun getMessage() = "disk full"
        override fun getThrowableText() = "java.io.IOException: disk full"
      })
      // A timed-out poll yields null, so the loop reports a fresh error; the first message that
      // arrives ends it.
      first = received.poll(200, TimeUnit.MILLISECONDS) ?: continue
      break
    }
    // If no attempt got through, first is still null and the assertion fails.
    assertEquals("disk full", first?.message)
    // Terminating the lifetime also removes the advise handler.
    connection.terminate()
  }
}
