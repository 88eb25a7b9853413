package com.jetbrains.thinclient.connection

import com.jetbrains.thinclient.session.PendingConnect
import com.jetbrains.thinclient.session.ThinClientSession
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ConnectionMachineryTest {
  @Test
  fun pendingConnectConnectsItsSlotWhenItsKeyFires() = runBlocking {
    val session = ThinClientSession()
    PendingConnect(session, 3, "open").invoke(this)
    assertFalse(session.isConnected(3))
    assertTrue(session.serviceAt(3).fire("open"))
    assertTrue(session.isConnected(3))
    assertFalse(session.serviceAt(4).fire("open"))
  }

  @Test
  fun applicationLauncherRunsItsBlockInItsScopeAndContext() = runBlocking {
    val name = CompletableDeferred<String?>()
    ApplicationLauncher(this, CoroutineName("launched"), { name.complete(coroutineContext[CoroutineName]?.name) }).m()
    assertEquals("launched", name.await())
  }

  @Test
  fun classesWithEmptyStringTablesCannotBeLoaded() {
    for (name in listOf("connection.ConnectionManager", "connection.ReconnectLoop", "connection.ClientSessionLauncher",
                        "lifetime.SessionFingerprintWriter", "link.ConnectionTrackerCollector",
                        "lux.adapter.LuxFrontendPanelAdapter")) {
      assertThrows<ExceptionInInitializerError> { Class.forName("com.jetbrains.thinclient.$name") }
    }
  }
}
