/*
 * Builds the warning notification that reports Ruby interpreter problems found per module and
 * offers buttons to fix them. create turns a list of ModuleSdkProblem into one notification. A
 * single problem shows its own description and all of its actions. Several problems are shown as
 * an HTML list with grouped buttons. Fix buttons launch in the given coroutine scope, run inside
 * the check service's withRunningActionsSet, and then ask that service to refresh the notification
 * in the background.
 */
package org.jetbrains.plugins.ruby.version.management.notification

import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.notification.NotificationsManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.text.HtmlChunk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.support.UIUtil
import org.jetbrains.plugins.ruby.version.management.RubySdkConfigurationCheckService
import org.jetbrains.plugins.ruby.version.management.notification.action.ModuleAction
import org.jetbrains.plugins.ruby.version.management.notification.problem.ModuleSdkProblem
import org.jetbrains.plugins.ruby.version.management.notification.problem.SuitableSdkCanBeInstalledProblem
import org.jetbrains.plugins.ruby.version.management.notification.problem.SuitableSdkNotSelectedProblem

internal class RubySdkConfigurationNotification private constructor(
  @param:NlsContexts.NotificationContent content: String,
) : Notification(
  NOTIFICATION_GROUP,
  NOTIFICATION_TITLE.get(),
  content,
  NotificationType.WARNING
) {
  init {
    // Marks the notification as a suggestion rather than an ordinary event.
    setSuggestionType(true)
  }

  companion object {
    private const val NOTIFICATION_GROUP = "Invalid Ruby Interpreter Configuration"

    /**
     * Held as a pointer and resolved with get() each time a notification is built.
     */
    private val NOTIFICATION_TITLE = RBundle.messagePointer("version.managers.interpreter.issues.found")

    /**
     * Expires every notification of this class in the project, whatever problems it listed.
     */
    fun expireExisting(project: Project) {
      NotificationsManager.getNotificationsManager()
        .getNotificationsOfType(RubySdkConfigurationNotification::class.java, project)
        .forEach { it.expire() }
    }

    fun create(problems: List<ModuleSdkProblem>, project: Project, cs: CoroutineScope): RubySdkConfigurationNotification? {
      // An empty list gives null, so callers must handle having nothing to show.
      if (problems.isEmpty()) return null

      if (problems.size == 1) {
        val problem = problems.first()
        val content = problem.description
        val notification = RubySdkConfigurationNotification(content)
        // Each action becomes its own button that runs only that action.
        problem.actions.forEach { action ->
          notification.addAction(createNotificationAction(action.getText(), listOf(action), project, cs))
        }
        notification.addAction(createConfigureNotificationAction(problem.module))
        return notification
      }

      val element = HtmlChunk.ul()
      // addRaw inserts descriptions unescaped, so they are treated as HTML.
      val children = problems.map { HtmlChunk.li().addRaw(it.description) }
      val content = element.children(children).toString()

      val notification = RubySdkConfigurationNotification(content)

      // Problems without a bestAction still appear in the list but add no fix button.
      val actionableProblems = problems.filter { it.bestAction != null }

      // If any actionable problem is installable, this button runs the best action of every
      // actionable problem, not just the installable ones. With one installable and one
      // not-selected problem, this button runs both actions and the select button runs only the
      // second.
      val problem = actionableProblems.firstOrNull { it is SuitableSdkCanBeInstalledProblem }
      if (problem != null) {
        val actions = actionableProblems.mapNotNull { it.bestAction }
        val action = createNotificationAction(
          RBundle.message("version.managers.install.and.select.interpreters"),
          actions,
          project,
          cs)
        notification.addAction(action)
      }

      val sdkNotSelectedProblems = actionableProblems.filterIsInstance<SuitableSdkNotSelectedProblem>()
      if (sdkNotSelectedProblems.isNotEmpty()) {
        val actions = sdkNotSelectedProblems.mapNotNull { it.bestAction }
        val action = createNotificationAction(
          RBundle.message("version.managers.select.interpreters"),
          actions,
          project,
          cs
        )
        notification.addAction(action)
      }
      // Opens settings only for the first problem's module, even when several modules are listed.
      notification.addAction(createConfigureNotificationAction(problems[0].module))
      return notification
    }

    private fun createNotificationAction(text: String, actions: List<ModuleAction>,
                                         project: Project,
                                         cs: CoroutineScope): NotificationAction {
      // The notification expires on click, before the launched actions have finished.
      val action = NotificationAction.createSimpleExpiring(text) {
        cs.launch {
          RubySdkConfigurationCheckService.getInstance(project).withRunningActionsSet {
            // The actions run one after another in list order.
            actions.forEach { it.run() }
          }
          // The refresh runs only after the withRunningActionsSet block returns.
          RubySdkConfigurationCheckService.getInstance(project).updateProblemsNotificationInBackground()
        }
      }
      return action
    }

    private fun createConfigureNotificationAction(module: Module): NotificationAction {
      val action = NotificationAction.createSimple(RBundle.message("version.managers.sdk.configure")) {
        // Opening the settings is deferred with invokeLater instead of running inside the click
        // handler.
        ApplicationManager.getApplication().invokeLater({ UIUtil.openRubyModuleSettings(module) })
      }
      return action
    }
  }
}
