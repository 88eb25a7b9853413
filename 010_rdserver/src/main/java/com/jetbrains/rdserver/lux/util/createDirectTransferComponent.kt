package com.jetbrains.rdserver.lux.util

import com.intellij.ide.DataManager
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import javax.swing.JComponent

/**
 * [component] sent as it is to [session]'s client: its remote-UI control, following it while [lifetime] lasts. With a
 * [dataContext] component, the component's data is that component's data context (it is not placed under it).
 */
fun createDirectTransferComponent(
  lifetime: Lifetime,
  session: ClientAppSession,
  component: JComponent,
  dataContext: JComponent? = null,
): BeControl {
  if (dataContext != null) {
    // The provider is registered only if the lifetime is still alive, and removed when it ends.
    lifetime.bracketIfAlive({
      // Data is looked up in dataContext's context at each request, not captured once.
      DataManager.registerDataProvider(component) { dataId -> DataManager.getInstance().getDataContext(dataContext).getData(dataId) }
    }, {
      DataManager.removeDataProvider(component)
    })
  }
  return component.toBeModel(TrackOptions(session), lifetime)
}
