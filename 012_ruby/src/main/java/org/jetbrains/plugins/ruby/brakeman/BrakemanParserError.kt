/*
 * Warns that Brakeman reported parser errors and offers a single details action that works in dumb
 * mode. The action converts each error into an Exception and opens all of them in one errors tab
 * of the project.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.execution.ExecutionHelper
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.ruby.RBundle

class BrakemanParserError(
    private val errors: List<Error>,
    private val project: Project
) : BrakemanSingleActionNotification(
    RBundle.message("inspection.brakeman.notification.parser.error"),
    DumbAwareAction.create(RBundle.message("inspection.brakeman.notification.action.details")) { _ ->
        val exceptions = errors.map { Exception("${it.message} (${it.location})") }
        ExecutionHelper.showErrors(
            project,
            exceptions,
            RBundle.message("inspection.brakeman.notification.parser.error.tab.name"),
            null
        )
    },
    notificationType = NotificationType.WARNING
)
