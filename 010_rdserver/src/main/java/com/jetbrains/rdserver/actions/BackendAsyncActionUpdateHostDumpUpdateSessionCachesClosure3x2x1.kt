/*
 * Builds one group's entry in an expand response. It looks up the group's action by id among the
 * collected groups, asks the update session for that action's presentation, converts it to the
 * client's model and pairs it with the id. The coroutine scope it is invoked with goes unused.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.CoroutineScope

/** The presentation of a group whose children were sent but whose own look was not. */
internal class BackendAsyncActionUpdateHostDumpUpdateSessionCachesClosure3x2x1(
  private val groupsById: HashMap<String, AnAction>,
  private val group: GroupIdAndChildrenModel,
  private val updateSession: SuspendingUpdateSession,
  private val session: ClientAppSession,
) : suspend (CoroutineScope) -> ActionIdAndPresentationModel {
  override suspend fun invoke(scope: CoroutineScope): ActionIdAndPresentationModel {
    // getValue throws when the id is missing, so groupsById must hold every group this closure is
    // built for.
    val action = groupsById.getValue(group.id)
    return ActionIdAndPresentationModel(group.id, updateSession.presentation(action).toModel(action, session))
  }
}
