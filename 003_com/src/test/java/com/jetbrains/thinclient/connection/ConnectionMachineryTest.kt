/*
 * Tests the thin client's connection machinery against real objects: session slots and pending
 * connects, the coroutine launcher, the registered drop-connection action over a loopback socket,
 * the user's disconnect as a termination request, and classes that fail to initialise.
 */
package com.jetbrains.thinclient.connection

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.split.connection.impl.state.ConnectionState as DropState
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.customizer.DisconnectHandler
import com.jetbrains.thinclient.customizer.PlainSignalTerminationCustomizer
import com.jetbrains.thinclient.customizer.TerminationCustomizer
import com.jetbrains.thinclient.session.PendingConnect
import com.jetbrains.thinclient.session.ThinClientSession
import com.jetbrains.thinclient.ui.DisconnectHelper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI

class ConnectionMachineryTest {
  @Test
  fun pendingConnectConnectsItsSlotWhenItsKeyFires() = runBlocking {
    val session = ThinClientSession()
    PendingConnect(session, 3, "open").invoke(this)
    assertFalse(session.isConnected(3))
    // fire returns true only when a listener for the key exists on that slot. Here it also marks
    // slot 3 connected.
    assertTrue(session.serviceAt(3).fire("open"))
    assertTrue(session.isConnected(3))
    // Slot 4 has no registry yet, so serviceAt creates an empty one, and firing "open" on it finds
    // nothing.
    assertFalse(session.serviceAt(4).fire("open"))
  }

  @Test
  fun applicationLauncherRunsItsBlockInItsScopeAndContext() = runBlocking {
    val name = CompletableDeferred<String?>()
    // The block records the coroutine name it sees. The assertion therefore proves it ran with the
    // given context.
    ApplicationLauncher(this, CoroutineName("launched"), { name.complete(coroutineContext[CoroutineName]?.name) }).m()
    assertEquals("launched", name.await())
  }

  /** The registered drop action ends the wire a connection's plain socket was opened on: the host's end reads the close. */
  @Test
  fun theDropActionClosesTheWireTheConnectionOpened() = runBlocking<Unit> {
    ApplicationImpl.boot()
    // Port 0 binds an ephemeral loopback port, and the backlog of 1 is enough for the single
    // client connection.
    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
      val transport = LifetimeDefinition()
      DirectTransportEndpoint(ConnectionState(URI("tcp://127.0.0.1:${server.localPort}"))).connect(transport)
      server.accept().use { host ->
        host.soTimeout = 10_000
        ActionManager.getInstance().tryToExecute(ActionManager.getInstance().getAction("ThinClient.DropConnection"), null, null, "test", true)
        // A read of -1 is end of stream, which is what the host's side sees once the client closes
        // its socket.
        assertEquals(-1, host.getInputStream().read())
      }
      // Ends the transport's lifetime after the check, so its resources are freed either way.
      transport.terminate()
    }
  }

  /** The user's own disconnect is the request the registered local termination customizer waits for. */
  @Test
  fun theUsersDisconnectIsTheLocalTerminationRequest() = runBlocking {
    ApplicationImpl.boot()
    val customizer = ExtensionPointName.create<TerminationCustomizer>("com.jetbrains.thinclient.terminationActionCustomizer")
      .extensionList.filterIsInstance<PlainSignalTerminationCustomizer>().single()
    // Runs on another dispatcher, so the loop below can keep disconnecting while the customizer
    // waits.
    val handler = async(Dispatchers.Default) { customizer.getTerminationActionSuspending() }
    // Caps the wait at 10 seconds if no disconnect is ever heard.
    withTimeout(10_000) {
      // the customizer listens only from when it starts collecting: disconnect until it has heard one
      while (!handler.isCompleted) {
        DisconnectHelper.forceDisconnect()
        delay(10)
      }
    }
    // forceDisconnect leaves this flag set. It is cleared so later tests do not start in a
    // user-disconnected state.
    DropState.isDisconnectedByUser = false
    // forceDisconnect passes a DisconnectHandler to the termination request, so that is what the
    // customizer must return.
    assertTrue(handler.await() is DisconnectHandler)
  }

  @Test
  fun classesWithEmptyStringTablesCannotBeLoaded() {
    for (name in listOf("connection.ConnectionManager", "connection.ReconnectLoop", "connection.ClientSessionLauncher",
                        "lifetime.SessionFingerprintWriter", "link.ConnectionTrackerCollector",
                        "lux.adapter.LuxFrontendPanelAdapter")) {
      // Each of these classes must fail its static initialisation when loaded.
      assertThrows<ExceptionInInitializerError> { Class.forName("com.jetbrains.thinclient.$name") }
    }
  }
}
