/*
 * Keeps one action's registration current: on any property change, the host's converter rebuilds
 * that action's model with the stored options and fires it on registerActions.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.runInEdt
import com.jetbrains.rd.ide.model.AsyncActionsModel
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

// Re-registers the action whenever one of its properties changes.
class BackendActionsRegistrationHostSendActionRegistryModelsChangeListenerClosure1x1x1x1 internal constructor(
  private val host: BackendActionsRegistrationHost,
  private val action: AnAction,
  private val options: BackendActionConverter.Options,
  private val actionsModel: AsyncActionsModel
) : PropertyChangeListener {
  override fun propertyChange(evt: PropertyChangeEvent) {
    // The conversion and the send run on the EDT, not on the thread that raised the event.
    runInEdt {
      // A null model sends nothing; otherwise the model goes out alone as a one-element list.
      host.converter.createModel(action, options)?.let {
        actionsModel.registerActions.fire(arrayListOf(it))
      }
    }
  }
}
