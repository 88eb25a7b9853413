/*
 * Scans a process's console output for Bundler's missing-gem messages and shows an IDE
 * notification that can run `bundle install` for the module. `attach` is the only way to create a
 * listener: it registers one per process handler and marks the handler through its user data. Each
 * text chunk then flows from `onTextAvailable` into `processBundlerMissingGems`. That method
 * shares one notification per module through the module's user data, so repeated matches show a
 * single balloon until the notification expires or a 10-second alarm clears it.
 */
package org.jetbrains.plugins.ruby.ruby.run

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessListener
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ToolWindowId
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.impl.DebugUtil
import com.intellij.util.Alarm
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.gem.bundler.actions.AbstractBundlerAction

class BundlerMissingGemsProcessAdapter private constructor(private val module: Module,
                                                           private val executionID: String?) : ProcessListener {
    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        // Runs attached with either of these execution ids are never scanned; the default null id
        // is scanned. Each chunk is tested on its own, so a marker split across two chunks is not
        // matched.
        if (executionID !in listOf("GEMFILE_HAS_MISSING_GEMS", "GENERATORS_SILENT_UPDATE")) {
            val text = event.getText()
            processBundlerMissingGems(module, text)
        }
    }

    companion object {
        val LOG = Logger.getInstance(BundlerMissingGemsProcessAdapter::class.java)

        private const val BUNDLER_NOTIFICATION_GROUP = "Bundler"
        private const val BUNDLER_GEM_NOT_FOUND = "Bundler::GemNotFound"
        private const val BUNDLE_INSTALL = "`bundle install`"
        /**
         * Holds the notification currently shown for a module, so that later matching lines do not
         * stack further balloons.
         */
        private val BUNDLE_MISSING_GEMS = Key.create<Notification>("BUNDLE_MISSING_GEMS")
        private var LISTENER_KEY = Key.create<BundlerMissingGemsProcessAdapter>("BundlerMissingGemsProcessAdapter")

        @JvmOverloads
        fun attach(processHandler: ProcessHandler, module: Module, executionID: String? = null) {
            // Locking on the handler makes the check and the `putUserData` atomic, so two
            // concurrent `attach` calls cannot both add a listener.
            synchronized(processHandler) {
                if (processHandler.getUserData(LISTENER_KEY) == null) {
                    val newListener = BundlerMissingGemsProcessAdapter(module, executionID)
                    processHandler.addProcessListener(newListener)
                    processHandler.putUserData(LISTENER_KEY, newListener)
                } else {
                    // A second `attach` on the same handler only logs. The listener and
                    // `executionID` from the first call stay in effect.
                    LOG.warn("Attempted to attach duplicate ${BundlerMissingGemsProcessAdapter::class.simpleName} listener: " +
                            "process=$processHandler, module=$module, execId=$executionID")
                    if (LOG.isDebugEnabled) {
                        LOG.debug("Attaching duplicate listener stack trace:\n${DebugUtil.currentStackTrace()}")
                    }
                }
            }
        }

        private fun processBundlerMissingGems(module: Module, output: String) {
            // Either marker is enough. For example, output that only mentions `bundle install` in
            // backticks matches even without `Bundler::GemNotFound`.
            if (output.contains(BUNDLER_GEM_NOT_FOUND) || output.contains(BUNDLE_INSTALL)) {
                val notification = Notification(
                        BUNDLER_NOTIFICATION_GROUP,
                        RBundle.message("bundler.console.gem.not.found.title"),
                        "",
                        NotificationType.INFORMATION)
                val action = object : DumbAwareAction(RBundle.message("bundler.console.gem.not.found.action.bundle.install")) {
                    override fun actionPerformed(e: AnActionEvent) {
                        // The action is looked up by id when the user clicks. If it is missing or
                        // is not an `AbstractBundlerAction`, only a warning is logged, and the
                        // notification still expires.
                        val action = ActionManager.getInstance().getAction("org.jetbrains.plugins.ruby.gem.bundler.actions.RunBundlerInstallAction") as? AbstractBundlerAction
                        if (action != null) {
                            action.runBundlerAction(module)
                        } else {
                            LOG.warn("Cannot find 'bundle install' action.")
                        }
                        notification.expire()
                    }
                }
                notification.addAction(action)
                val oldNotification = module.getUserData(BUNDLE_MISSING_GEMS)
                // A notification is shown only when none is stored or the stored one has expired.
                // Otherwise the one just built is dropped unshown.
                if (oldNotification == null || oldNotification.isExpired) {
                    Notifications.Bus.notify(notification, module.project)
                    val alarm = Alarm()
                    // After 10000 ms (10 s), this hides the Run tool window balloon, expires the
                    // notification and clears the key, so the next match can notify again. It does
                    // nothing if the module was disposed meanwhile.
                    alarm.addRequest({
                        if (!module.isDisposed) {
                            val runToolWindow = ToolWindowManager.getInstance(module.project).getToolWindowBalloon(ToolWindowId.RUN)
                            runToolWindow?.hide()
                            notification.expire()
                            module.putUserData(BUNDLE_MISSING_GEMS, null)
                        }
                    }, 10000)
                    // The notification is stored after the alarm is scheduled. The alarm fires
                    // only later, so its clearing of the key still comes after this put.
                    module.putUserData(BUNDLE_MISSING_GEMS, notification)
                }
            }
        }
    }
}
