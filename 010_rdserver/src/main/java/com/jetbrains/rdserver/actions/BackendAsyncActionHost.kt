package com.jetbrains.rdserver.actions

import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSessionImpl
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.framework.impl.RdTaskResult
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.ActionTimestampSetModel
import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.AsyncActionsModel
import com.jetbrains.rd.ide.model.PresentationModel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/** Updates the backend's actions a remote client shows (per-client application service), in the client's data context. */
class BackendAsyncActionHost(private val session: ClientAppSession, private val scope: CoroutineScope) {
  /**
   * It is fetched from the service on each use, not held in a field.
   */
  private val converter: BackendActionConverter
    get() = session.getService(BackendActionsRegistrationHost::class.java).converter

  /** Answers the client's requests on [model] while [lifetime] lasts, each in its own job under the client's id. */
  fun bindWithModel(lifetime: Lifetime, model: AsyncActionsModel) {
    // Each request runs as a child of a supervisor job. One failing request does not cancel the
    // others, while cancelling the outer scope still cancels them all. The client's id rides in
    // the context.
    val requests = CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext.job) + Dispatchers.Default +
                                  session.clientId.asContextElement())
    // When the lifetime ends, running requests are cancelled and their tasks end as Cancelled.
    lifetime.onTermination { requests.cancel() }
    // Each handler returns its task at once, and the task is completed later from its job.
    model.getChildren.set { _, request -> requests.answer(BackendAsyncActionHostBindWithModelClosure1x1(this, request)) }
    model.updateAction.set { _, request -> requests.answer(BackendAsyncActionHostBindWithModelClosure2x1(this, request)) }
    model.expandGroup.set { _, request -> requests.answer(BackendAsyncActionHostBindWithModelClosure3x1(this, request)) }
    model.rearrangeActions.set { _, request -> requests.answer(BackendAsyncActionHostBindWithModelClosure4x1(this, request)) }
  }

  /** The registrations of a group's children, as they are now. */
  suspend fun getChildren(request: AsyncActionUpdateRequest): List<ActionRegistrationModel> {
    val group = findGroup(request.actionId)
    val options = BackendActionConverter.Options()
    // Children the converter leaves out are dropped from the answer.
    return updateSession(request.timestamps, request.place).childrenEx(group).mapNotNull { converter.createModel(it, options) }
  }

  /** An action's presentation as it is now; null for an action not registered. */
  suspend fun updateAction(request: AsyncActionUpdateRequest): PresentationModel? {
    // An unknown action id gives null rather than an error.
    val action = ActionManager.getInstance().getAction(request.actionId) ?: return null
    return updateSession(request.timestamps, request.place).presentation(action).toModel(action, session)
  }

  /** A group with its children: their presentations, and the children of the groups among them. */
  suspend fun expandGroup(request: AsyncActionUpdateRequest): AsyncActionGroupExpandResponse =
    expand(findGroup(request.actionId), request.timestamps, request.place)

  /** A group's children again, in their present order. */
  suspend fun rearrangeActions(request: AsyncActionRearrangeRequest): AsyncActionGroupExpandResponse =
    expand(findGroup(request.groupId), request.timestamps, request.place)

  private suspend fun expand(group: ActionGroup, timestamps: ActionTimestampSetModel, place: String): AsyncActionGroupExpandResponse {
    val updateSession = updateSession(timestamps, place)
    // Nested groups' children are fetched first so that the session's caches hold them when
    // dumped. This goes only one level below the group's own children.
    for (child in updateSession.childrenEx(group)) if (child is ActionGroup) updateSession.childrenEx(child)
    val (presentations, children, inlineActions) =
      dumpUpdateSessionCaches(updateSession, session, converter, BackendActionConverter.Options(), group)
    return AsyncActionGroupExpandResponse(presentations, children, inlineActions)
  }

  /**
   * An unknown id, or one that is not a group, throws; inside answer this becomes a Fault.
   */
  private fun findGroup(id: String): ActionGroup =
    ActionManager.getInstance().getAction(id) as? ActionGroup ?: error("No action group $id")

  private fun updateSession(timestamps: ActionTimestampSetModel, place: String): SuspendingUpdateSessionImpl {
    // Only the first extension is used. With none, the context is empty and every data id answers
    // null.
    val dataContext = BackendActionTimestampProvider.EP.extensionList.firstOrNull()?.createSet(timestamps) ?: ActionTimestampSet(emptyList())
    return SuspendingUpdateSessionImpl(dataContext, place)
  }
}

/** Runs [block] in a job of this scope; the task gets its value, its error, or is cancelled with the job. */
internal fun <T> CoroutineScope.answer(block: suspend (CoroutineScope) -> T): RdTask<T> {
  // The task is made before the job starts, so the caller holds it at once.
  val task = RdTask<T>()
  launch {
    val result = try {
      RdTaskResult.Success(block(this))
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      // Any other error becomes a Fault, and the job itself then ends normally.
      RdTaskResult.Fault(e)
    }
    task.setResult(result)
  }.invokeOnCompletion { if (it != null) task.setResult(RdTaskResult.Cancelled()) }
  return task
}
