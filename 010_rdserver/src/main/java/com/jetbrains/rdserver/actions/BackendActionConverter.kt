/*
 * Maps one backend action to what a client registers, or to null when it is not to be sent. The id
 * comes from the action's own or registered id, else from the session's holder of dynamic ids.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.ide.model.ActionRegistrationModel

/** Turns the backend's actions into what a client registers; separators, empty actions and client-only actions are not sent. */
class BackendActionConverter(private val session: ClientAppSession) {
  /** How actions are registered. */
  class Options

  fun createModel(action: AnAction, options: Options): ActionRegistrationModel? {
    if (action is Separator || action is EmptyAction) return null
    // Only frontend-only actions are dropped here. Without a behaviour specification the cast
    // gives null, and the action stays.
    if ((action as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) return null
    val id = BackendActionIdProvider.getId(action, session)
             ?: session.getService(DynamicActionsIdHolder::class.java).getOrCreateId(action)
    // The text sent is the template presentation's.
    return ActionRegistrationModel(id, action.templatePresentation.text, action is ActionGroup)
  }
}
