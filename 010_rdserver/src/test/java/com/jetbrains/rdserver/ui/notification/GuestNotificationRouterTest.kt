/*
 * Checks GuestNotificationRouter. A notification raised under a client's id is sent over that
 * client's protocol only once the client model's flags are set. A notification without a client id
 * is not sent, and Notifications.Bus uses the router too. Sent notifications are collected from
 * the model's notify signal, and the client session is registered for the test and removed in
 * finally even if an assertion fails.
 */
package com.jetbrains.rdserver.ui.notification

import com.intellij.codeWithMe.ClientId
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.jetbrains.codeWithMe.model.RdNotification
import com.jetbrains.codeWithMe.model.guestNotificationModel
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GuestNotificationRouterTest {
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `a notification raised for a client goes to it once it takes notifications, a local one stays local`() {
    ApplicationImpl.boot()
    val client = RemoteAppSessionImpl(ClientId("guest"), "guest", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val shown = mutableListOf<RdNotification>()
    // Collects each notification that reaches the client's side.
    client.protocol.guestNotificationModel.notify.advise(Lifetime.Eternal) { shown.add(it) }
    ClientSessionsManager.addSession(client)
    try {
      val router = GuestNotificationRouter()
      val notification = Notification("group", "Build", "finished", NotificationType.INFORMATION)
      // Before the flags are set, the router returns false and sends nothing.
      assertFalse(ClientId.withExplicitClientId(client.clientId) { router.routeNotification(notification, null) })
      client.protocol.guestNotificationModel.flags.set(1)
      assertTrue(ClientId.withExplicitClientId(client.clientId) { router.routeNotification(notification, null) })
      // Title, content and the type's name are carried over.
      assertEquals(listOf(RdNotification("Build", "finished", "INFORMATION")), shown)
      // Without a client id the call returns true yet sends nothing, as the unchanged count shows.
      assertTrue(router.routeNotification(notification, null))
      assertEquals(1, shown.size)
      // raised through the bus, it reaches the client by the registered router
      ClientId.withExplicitClientId(client.clientId) { Notifications.Bus.notify(notification) }
      assertEquals(2, shown.size)
    }
    finally {
      ClientSessionsManager.removeSession(client)
    }
  }
}
