/*
 * Runs the action through the processor's handler and stores the completion it returns in a shared
 * reference. The caller reads that reference after the run ends, and a stored null means there is
 * nothing more to wait for.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.rdserver.requests.RequestExecutionContext
import java.util.concurrent.atomic.AtomicReference

/** Performs the action as the body of an undoable command, keeping what goes on after it. */
internal class BackendCallActionRequestProcessorTryInvokeActionJobInvokeSuspendLambdaInlinedExecuteAsCommandIfDefaultClosure1x0x0x1(
  private val asyncCompletion: AtomicReference<BackendCallActionRequestProcessor.Handler.AsyncCompletion?>,
  private val processor: BackendCallActionRequestProcessor,
  private val action: AnAction,
  private val actionEvent: AnActionEvent,
  private val executorContext: RequestExecutionContext,
) : Runnable {
  override fun run() {
    // Each run overwrites whatever completion was stored before.
    asyncCompletion.set(processor.invokeActionHandler(action, actionEvent, executorContext))
  }
}
