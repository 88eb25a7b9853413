package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModernApplicationStarter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Shows one dialog (settings, the plugin manager, or one of a few actions' dialogs) named by the second argument,
 * then exits once no project is open and no progress runs; a running instance does the same for an external command line.
 */
internal class ShowDialogStarter : ModernApplicationStarter() {
  override val isHeadless: Boolean
    get() = false

  override val canProcessExternalCommandLine: Boolean
    get() = true

  override suspend fun start(args: List<String>) {
    // The starter's own arguments go through the same path as an external command line, with no
    // current directory.
    processExternalCommandLine(args, null)
    coroutineScope { ShowDialogStarterStartClosure2()(this) }
  }

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    withContext(Dispatchers.EDT) { ShowDialogStarterProcessExternalCommandLineClosure2(args.getOrNull(1), this@ShowDialogStarter)(this) }

  fun invokeAction(actionId: String) {
    // An unknown action id fails with an error instead of doing nothing.
    val action = ActionManager.getInstance().getAction(actionId) ?: error("No action $actionId")
    ActionManager.getInstance().tryToExecute(action, null, null, null, true)
  }
}
