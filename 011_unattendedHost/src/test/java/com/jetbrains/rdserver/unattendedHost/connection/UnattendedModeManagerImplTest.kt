/*
 * Checks the unattended listener and the session bridge against a booted application. The first
 * test opens the listener and confirms that later calls reuse it. It then connects a raw socket
 * and proves the port stays taken. The second test drives ControllerSessionBridge with a hand-made
 * session and follows the app session it registers, through the default project's creation and the
 * connection's end.
 */
package com.jetbrains.rdserver.unattendedHost.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.impl.DefaultProjectListener
import com.intellij.platform.split.connection.client.session.transport.ConnectionSession
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.ports.FixedPort
import com.jetbrains.rdserver.ports.PortDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.BindException
import java.net.InetAddress
import java.net.Socket

class UnattendedModeManagerImplTest {
  /**
   * Runs each queued action on the calling thread at once, so protocol work finishes before the
   * next assertion.
   */
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `listener opens once on loopback and the direct link reaches it`() {
    ApplicationImpl.boot()
    val manager = service<UnattendedModeManagerImpl>()
    val details = manager.initUnattendedMode(null, PortDefaults.UNATTENDED)
    // A second call returns the very same details object even when asked for another port, so the
    // listener is opened only once.
    assertSame(details, manager.initUnattendedMode(null, FixedPort(1)))
    assertEquals(InetAddress.getLoopbackAddress(), details.address.first)
    assertEquals("tcp://${details.address.first.hostAddress}:${details.address.second}", manager.remoteDevDirectLink())
    // a client's connection is accepted and handed on: it stops at the connection start's empty string table, and closes
    Socket(details.address.first, details.address.second).use { client ->
      client.soTimeout = 10_000
      // -1 means the backend closed the stream without sending a byte; the ten-second timeout
      // turns a hang into a failure.
      assertEquals(-1, client.getInputStream().read())
    }
    // A fresh manager asking for the port that the first listener still holds cannot bind it.
    assertThrows(BindException::class.java) {
      UnattendedModeManagerImpl(CoroutineScope(Dispatchers.Default)).initUnattendedMode(null, FixedPort(details.address.second))
    }
  }

  @Test
  fun `a connected client's session gets a session with the default project once it is made, until the connection ends`() {
    ApplicationImpl.boot()
    // the step the connection start hands an open connection to (the listener's own path stops before it, above)
    val connection = LifetimeDefinition()
    val session = object : ConnectionSession {
      override val lifetime: Lifetime = connection
      override val protocol: IProtocol = Protocol("default-project client", Serializers(), Inline, connection)
    }
    ControllerSessionBridge.runSession(connection, session, Inline, false)
    // The app session is registered under the same string the protocol was named with.
    val appSession = ClientSessionsManager.getAppSession(ClientId("default-project client")) as RemoteAppSessionImpl
    assertTrue(appSession.isController)
    assertTrue(appSession.projectSessions.isEmpty())

    // the project manager tells the application's bus when it makes the default project: here, or (made earlier in
    // this run) as it told it then
    val defaultProject = ProjectManager.getInstance().defaultProject
    if (appSession.projectSessions.isEmpty()) {
      ApplicationManager.getApplication().messageBus.syncPublisher(DefaultProjectListener.TOPIC).defaultProjectImplCreated(defaultProject)
    }
    // single() also fails if the default project got two sessions.
    assertSame(defaultProject, appSession.projectSessions.single().project)

    connection.terminate()
    // Ending the connection's lifetime drops the project session and unregisters the app session.
    assertTrue(appSession.projectSessions.isEmpty())
    assertNull(ClientSessionsManager.getAppSession(ClientId("default-project client")))
  }
}
