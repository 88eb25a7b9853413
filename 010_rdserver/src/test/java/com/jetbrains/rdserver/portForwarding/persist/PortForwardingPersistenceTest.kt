/*
 * Reloads a per-project direct port component twice, first with ports 8080 and 5432 and then with
 * only 5432. It then checks that the application-level manager's saved direct ports equal the
 * second set exactly.
 */
package com.jetbrains.rdserver.portForwarding.persist

import com.intellij.openapi.application.impl.ApplicationImpl
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PortForwardingPersistenceTest {
  @Test
  fun `a reload saves the ports that came and removes the ones that went`() = runBlocking {
    ApplicationImpl.boot()
    val first = ForwardedPortInfo(8080, "web")
    val second = ForwardedPortInfo(5432, "db")
    val component = PerProjectDirectPortForwardingPersistentComponent(this)
    component.reloadPorts(setOf(first, second))
    component.reloadPorts(setOf(second))
    assertEquals(setOf(second), PortForwardingPersistentManager.getInstance().savedDirectPorts)
  }
}
