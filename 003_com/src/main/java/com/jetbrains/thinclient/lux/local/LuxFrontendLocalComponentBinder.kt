package com.jetbrains.thinclient.lux.local

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import javax.swing.JComponent

/** Makes the frontend's own component for a kind of local component a remote panel holds. */
interface LuxFrontendLocalComponentBinder {
  /**
   * Whether this binder handles the kind of component [model] is.
   */
  fun accept(model: LxLocalComponent): Boolean

  /** The component for [model], shown in [panel] for as long as [lifetime] lives. */
  fun bind(lifetime: Lifetime, model: LxLocalComponent, panel: LuxFrontendPanel): JComponent

  companion object {
    /**
     * Binders are registered under this extension point id; renaming it detaches every registered
     * binder.
     */
    val EP_NAME: ExtensionPointName<LuxFrontendLocalComponentBinder> =
      ExtensionPointName.create("com.jetbrains.thinclient.luxLocalComponentBinder")
  }
}
