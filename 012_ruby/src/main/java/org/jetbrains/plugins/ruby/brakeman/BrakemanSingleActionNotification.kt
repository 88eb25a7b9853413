/*
 * Notification carrying exactly one action, which it hands to BrakemanNotification as a
 * single-element list; the type is ERROR unless a caller passes another one.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.util.NlsContexts

open class BrakemanSingleActionNotification(
        @NlsContexts.NotificationContent message: String,
        action: AnAction,
        notificationType: NotificationType = NotificationType.ERROR
) : BrakemanNotification(
        message,
        notificationType,
        listOf(action)
)
