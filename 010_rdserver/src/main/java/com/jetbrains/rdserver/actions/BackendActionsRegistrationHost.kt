/*
 * Builds the registration of each action the action manager lists and watches each one's template
 * presentation for changes until the session is disposed. It then runs a step with the models and
 * the client's model on the EDT. A per-client listener starts this on a background coroutine once
 * the client's async actions model exists, after binding the async action host to that model.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionsModel
import com.jetbrains.rd.ide.model.asyncActionsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Registers the backend's actions with a remote client (per-client application service), again as one changes; an action that cannot be created is left out. */
class BackendActionsRegistrationHost(private val session: ClientAppSession) {
  val converter: BackendActionConverter = BackendActionConverter(session)

  suspend fun sendActionRegistry(actionsModel: AsyncActionsModel) {
    val options = BackendActionConverter.Options()
    val models = ArrayList<ActionRegistrationModel>()
    val actionManager = ActionManager.getInstance()
    for (id in actionManager.getActionIdList("")) {
      // A failure to create one action is logged and skips only that id, as does a null action, so
      // the rest are still sent.
      val action = runCatching { actionManager.getAction(id) }.onFailure { logger<BackendActionsRegistrationHost>().warn("Cannot create action $id", it) }.getOrNull() ?: continue
      // Actions the converter leaves out get no change listener, because continue skips the rest
      // of this pass.
      models.add(converter.createModel(action, options) ?: continue)
      val listener = BackendActionsRegistrationHostSendActionRegistryModelsChangeListenerClosure1x1x1x1(this, action, options, actionsModel)
      action.templatePresentation.addPropertyChangeListener(listener)
      // Tying removal to the session keeps the listener from outliving the client.
      Disposer.register(session) { action.templatePresentation.removePropertyChangeListener(listener) }
    }
    withContext(Dispatchers.EDT, BackendActionsRegistrationHostSendActionRegistryClosure2(actionsModel, models))
  }

  /** Sends the registry once a client's actions model comes up, and answers the client's update requests on it. */
  internal class MyListener : PerClientProtocolExtListener<AsyncActionsModel> {
    override fun model(protocol: IProtocol): AsyncActionsModel = protocol.asyncActionsModel

    override fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: AsyncActionsModel) {
      val host = session.getService(BackendActionsRegistrationHost::class.java)
      session.getService(BackendAsyncActionHost::class.java).bindWithModel(lifetime, model)
      val job = CoroutineScope(Dispatchers.Default).launch(block = BackendActionsRegistrationHostMyListenerExtensionCreatedClosure1x1(host, model))
      // Ending the lifetime cancels the send if it is still running.
      lifetime.onTermination { job.cancel() }
    }
  }
}
