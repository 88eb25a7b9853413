/*
 * Shows Brakeman messages as IDE notifications in one notification group. BrakemanNotification
 * builds a title from the tool name and a label for its type, attaches its actions in list order,
 * and posts the result on the notifications bus. hide expires the notification that an action
 * event came from, so an action can close its own balloon.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.NlsContexts
import org.jetbrains.plugins.ruby.RBundle


open class BrakemanNotification(
    @NlsContexts.NotificationContent private val message: String,
    private val notificationType: NotificationType = NotificationType.ERROR,
    private val actions: List<AnAction> = emptyList()
) {
    fun show() {
        LOG.debug("Notification: ", message)

        // Any type besides ERROR and INFORMATION, such as WARNING, gets the warning label.
        val typeTitle = when (notificationType) {
            NotificationType.ERROR -> RBundle.message("inspection.brakeman.notification.title.error")
            NotificationType.INFORMATION -> RBundle.message("inspection.brakeman.notification.title.info")
            else -> RBundle.message("inspection.brakeman.notification.title.warning")
        }
        val title = RBundle.message(
            "inspection.brakeman.notification.title.full",
            RBundle.message("inspection.brakeman.name"),
            typeTitle
        )
        val notification = Notification(BRAKEMAN_NOTIFICATION_GROUP_ID, title, message, notificationType)
        actions.forEach {
            notification.addAction(it)
        }
        Notifications.Bus.notify(notification)
    }

    companion object {
        private const val BRAKEMAN_NOTIFICATION_GROUP_ID = "Brakeman.Notification"
    }
}

/**
 * Only useful inside an action attached to a notification, because the notification is looked up
 * from the event.
 */
fun AnActionEvent.hide() {
    Notification.get(this).expire()
}
