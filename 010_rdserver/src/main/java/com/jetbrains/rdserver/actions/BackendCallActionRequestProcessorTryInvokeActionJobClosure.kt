/*
 * Runs one backend action call as a suspend job: the work runs under a UI interaction marker, then
 * inside the action manager's callbacks around the action, and finally reaches the processor's
 * handler. When the request asks for a command, the handler is run through CommandProcessor by a
 * closure that gets the same asyncCompletion reference. Otherwise the handler's result is stored
 * there directly. That shared reference is how the code that built this closure gets the handler's
 * completion.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.command.CommandProcessor
import com.jetbrains.rd.ide.model.RdCallActionRequest
import com.jetbrains.rd.platform.util.getProject
import com.jetbrains.rdserver.requests.RequestExecutionContext
import com.jetbrains.rdserver.ui.feelLuckUi.ActionFeelLuckyUiMarker
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class BackendCallActionRequestProcessorTryInvokeActionJobClosure(
  private val feelLuckyUiHelper: BackendFeelLuckyUiHelper,
  private val marker: ActionFeelLuckyUiMarker,
  private val actionManager: ActionManagerEx,
  private val action: AnAction,
  private val actionEvent: AnActionEvent,
  private val request: RdCallActionRequest,
  private val dataContext: DataContext,
  private val asyncCompletion: AtomicReference<BackendCallActionRequestProcessor.Handler.AsyncCompletion?>,
  private val processor: BackendCallActionRequestProcessor,
  private val executorContext: RequestExecutionContext,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    try {
      feelLuckyUiHelper.executeWithUiInteractionMarker(marker) {
        actionManager.performWithActionCallbacks(action, actionEvent, Runnable {
          val insideCommand = request.isInsideCommand
          val project = getProject(dataContext)
          // The project comes from the request's data context and scopes the command; the two null
          // arguments leave the command name and group unset.
          if (insideCommand) {
            // the handler runs inside an undoable command
            CommandProcessor.getInstance().executeCommand(
              project,
              BackendCallActionRequestProcessorTryInvokeActionJobInvokeSuspendLambdaInlinedExecuteAsCommandIfDefaultClosure1x0x0x1(
                asyncCompletion, processor, action, actionEvent, executorContext),
              null, null)
          }
          else {
            // This replaces any earlier value in the shared reference.
            asyncCompletion.set(processor.invokeActionHandler(action, actionEvent, executorContext))
          }
        })
      }
    }
    catch (e: IllegalStateException) {
      passThrough(e)
    }
  }

  /**
   * Rethrows the same exception unchanged, so invoke passes on an IllegalStateException from the
   * marker, callbacks or handler as it was.
   */
  private fun passThrough(e: IllegalStateException) {
    throw e
  }
}
