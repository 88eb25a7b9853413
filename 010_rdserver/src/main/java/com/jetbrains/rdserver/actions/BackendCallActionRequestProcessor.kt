package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdCallActionRequest
import com.jetbrains.rdserver.requests.RequestExecutionContext
import com.jetbrains.rdserver.ui.feelLuckUi.ActionFeelLuckyUiMarker
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference

/** Performs the actions a remote client's user starts (per-client application service), on the event thread. */
class BackendCallActionRequestProcessor(private val session: ClientAppSession) {
  /** How a performed action ends. */
  interface Handler {
    /** The rest of an action that goes on after it returns. */
    fun interface AsyncCompletion {
      suspend fun await()
    }
  }

  /** Performs the action [request] names, if it is enabled in [dataContext]; waits for the rest of it. */
  suspend fun tryInvokeAction(request: RdCallActionRequest, dataContext: DataContext) {
    val actionManager = ActionManager.getInstance() as ActionManagerEx
    // An id with no registered action ends the request here: nothing is performed and nothing is
    // reported back.
    val action = actionManager.getAction(request.actionId) ?: return
    // The template presentation is cloned, so the update below writes enabled and visible state
    // into this event's copy and not into the action's shared template.
    val event = AnActionEvent(dataContext, action.templatePresentation.clone(), request.place, null)
    // Filled in on the event thread by the command body and read once withContext returns. It
    // stays null when the action is not performed or leaves nothing pending.
    val asyncCompletion = AtomicReference<Handler.AsyncCompletion?>()
    withContext(Dispatchers.EDT) {
      ActionUtil.updateAction(action, event)
      BackendCallActionRequestProcessorTryInvokeActionJobClosure(
        session.getService(BackendFeelLuckyUiHelper::class.java), ActionFeelLuckyUiMarker(request.actionId), actionManager, action, event,
        request, dataContext, asyncCompletion, this@BackendCallActionRequestProcessor, RequestExecutionContext(session, request.actionId))(this)
    }
    // The rest of the action is awaited after leaving the event thread, so a long tail suspends
    // this request without holding that thread.
    asyncCompletion.get()?.await()
  }

  /** Performs [action]; an action that goes on after it returns would give the rest of it, these end at once. */
  fun invokeActionHandler(action: AnAction, event: AnActionEvent, context: RequestExecutionContext): Handler.AsyncCompletion? {
    ActionUtil.performAction(action, event)
    return null
  }
}
