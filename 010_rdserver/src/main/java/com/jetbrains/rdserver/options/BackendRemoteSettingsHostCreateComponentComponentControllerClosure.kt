package com.jetbrains.rdserver.options

import com.intellij.openapi.options.Configurable
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import java.awt.Component
import javax.swing.JComponent

/** The controller a page's top component drives: what it shows at its left and its progress go to the client's model. */
internal class BackendRemoteSettingsHostCreateComponentComponentControllerClosure(
  private val controllerModel: TopComponentControllerModel,
  private val lifetime: Lifetime,
  private val host: BackendRemoteSettingsHost,
) : Configurable.TopComponentController {
  override fun setLeftComponent(component: Component?) {
    // Non-Swing components and null both clear the client's left component; a transferred one
    // follows this lifetime.
    controllerModel.leftComponent.set((component as? JComponent)?.let { createDirectTransferComponent(lifetime, host.session, it) })
  }

  override fun showProgress(start: Boolean) {
    controllerModel.progress.set(start)
  }
}
