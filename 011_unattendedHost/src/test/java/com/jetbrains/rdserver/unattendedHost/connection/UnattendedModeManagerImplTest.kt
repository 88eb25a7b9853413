package com.jetbrains.rdserver.unattendedHost.connection

import com.jetbrains.rdserver.ports.FixedPort
import com.jetbrains.rdserver.ports.PortDefaults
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
    val manager = UnattendedModeManagerImpl()
    val details = manager.initUnattendedMode(null, PortDefaults.UNATTENDED)
    assertSame(details, manager.initUnattendedMode(null, FixedPort(1)))
    assertEquals(InetAddress.getLoopbackAddress(), details.address.first)
    assertEquals("tcp://${details.address.first.hostAddress}:${details.address.second}", manager.remoteDevDirectLink())
    Socket(details.address.first, details.address.second).close()
    assertThrows(BindException::class.java) { UnattendedModeManagerImpl().initUnattendedMode(null, FixedPort(details.address.second)) }
  }
}
