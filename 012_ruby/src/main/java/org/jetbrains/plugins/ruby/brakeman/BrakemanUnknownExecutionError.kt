/*
 * Tells the user a Brakeman run ended with an unexpected exit code, and puts that code into the
 * localized message.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.execution.ExecutionHelper
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.ruby.RBundle

class BrakemanUnknownExecutionError(exitCode: Int, stderr: String) : BrakemanSingleActionNotification(
        RBundle.message("inspection.brakeman.notification.executionError.unknown", exitCode),
        DumbAwareAction.create(RBundle.message("inspection.brakeman.notification.action.details")) { e ->
            e.project?.let { project ->
                ExecutionHelper.showErrors(
                        project,
                        listOf(java.lang.Exception("Brakeman stderr: $stderr")),
                        RBundle.message("inspection.brakeman.notification.executionError.details.tab.name"),
                        null
                )
            }
        }
)
