/*
 * Wraps, as a suspending function, a single send of a prepared list of registration models to an
 * AsyncActionsModel.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionsModel
import kotlinx.coroutines.CoroutineScope

// Fires the collected registration models on the actions model.
internal class BackendActionsRegistrationHostSendActionRegistryClosure2(
  private val actionsModel: AsyncActionsModel,
  private val models: List<ActionRegistrationModel>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // All models go out in one fire call, in list order, rather than one call per action.
    actionsModel.registerActions.fire(models)
  }
}
