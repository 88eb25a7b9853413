package com.jetbrains.rdserver.unattendedHost.connection

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.components.service
import com.jetbrains.rdserver.ports.FixedPort
import com.jetbrains.rdserver.ports.PortDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import java.net.BindException
import java.net.InetAddress
import java.net.Socket

class UnattendedModeManagerImplTest {
  @Test
  fun `listener opens once on loopback and the direct link reaches it`() {
    ApplicationImpl.boot()
    val manager = service<UnattendedModeManagerImpl>()
    val details = manager.initUnattendedMode(null, PortDefaults.UNATTENDED)
    assertSame(details, manager.initUnattendedMode(null, FixedPort(1)))
    assertEquals(InetAddress.getLoopbackAddress(), details.address.first)
    assertEquals("tcp://${details.address.first.hostAddress}:${details.address.second}", manager.remoteDevDirectLink())
    // a client's connection is accepted and handed on: it stops at the connection start's empty string table, and closes
    Socket(details.address.first, details.address.second).use { client ->
      client.soTimeout = 10_000
      assertEquals(-1, client.getInputStream().read())
    }
    assertThrows(BindException::class.java) {
      UnattendedModeManagerImpl(CoroutineScope(Dispatchers.Default)).initUnattendedMode(null, FixedPort(details.address.second))
    }
  }
}
