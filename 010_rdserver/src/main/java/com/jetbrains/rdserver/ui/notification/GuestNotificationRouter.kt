/*
 * Routes notifications by the current client session, forwarding them to remote clients when flags
 * are available.
 */
package com.jetbrains.rdserver.ui.notification

import com.intellij.notification.Notification
import com.intellij.notification.NotificationRouter
import com.intellij.openapi.client.ClientSession
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.project.Project
import com.intellij.util.getApplication

class GuestNotificationRouter : NotificationRouter {
  override fun routeNotification(notification: Notification, project: Project?): Boolean {
    val flags = notificationFlags()
    // The project's session is used only when both flags and project exist; otherwise the
    // application's session is used.
    val session = (if (flags != null && project != null) ClientSessionsUtil.getCurrentSession(project) else null)
      ?: ClientSessionsUtil.getCurrentSession(
        getApplication())
    val isLocal = session.isLocal
    // Without flags nothing is forwarded; the result is just whether the session is local.
    if (flags == null) {
      return isLocal
    }

    // Only notifications of a remote session are forwarded to its client
    return if (isLocal) false else {
      notifyClient(notification, session)
      true
    }
  }
}
