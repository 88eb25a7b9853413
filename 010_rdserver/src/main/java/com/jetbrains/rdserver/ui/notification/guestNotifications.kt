package com.jetbrains.rdserver.ui.notification

import com.intellij.codeWithMe.ClientId
import com.intellij.notification.Notification
import com.intellij.openapi.client.ClientSession
import com.intellij.openapi.client.ClientSessionsManager
import com.jetbrains.codeWithMe.model.RdNotification
import com.jetbrains.codeWithMe.model.guestNotificationModel
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl

/** The notification flags of the client the calling code works for; null when it is no remote client or takes no notifications. */
internal fun notificationFlags(): Int? =
  (ClientSessionsManager.getAppSession(ClientId.current) as? RemoteAppSessionImpl)?.protocol?.guestNotificationModel?.flags?.valueOrNull

/** Shows [notification] on [session]'s client. */
internal fun notifyClient(notification: Notification, session: ClientSession) {
  // A project session sends over its application session's protocol. Any other session must be a
  // remote application session, or the cast throws.
  val appSession = (session as? RemoteProjectSessionImpl)?.appSession ?: session as RemoteAppSessionImpl
  // Only the title, content and type are sent. The type travels as its enum name.
  appSession.protocol.guestNotificationModel.notify.fire(RdNotification(notification.title, notification.content, notification.type.name))
}
