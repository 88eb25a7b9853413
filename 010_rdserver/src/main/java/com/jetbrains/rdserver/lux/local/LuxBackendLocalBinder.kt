package com.jetbrains.rdserver.lux.local

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import javax.swing.JComponent

/**
 * Picks the components of a window shown through the remote UI that the client shows with a local component of its
 * own instead of their drawing, and binds each to the model the client builds it from.
 */
interface LuxBackendLocalBinder {
  /** Whether the binder takes [component]; a component taken with [AcceptBehavior.ACCEPT_SKIP_SUBTREE] takes its children along. */
  fun accept(component: JComponent, adapter: LuxComponentAdapter): AcceptBehavior

  /** The local component for [component] while [lifetime] lasts, and the component whose place it takes; null when it cannot be made. */
  fun bind(lifetime: Lifetime, component: JComponent, adapter: LuxComponentAdapter): BindingInfo?

  enum class AcceptBehavior { ACCEPT, ACCEPT_SKIP_SUBTREE, DO_NOT_ACCEPT }

  /**
   * hostComponent is the component whose place the local component takes; it may differ from the
   * one bound.
   */
  class BindingInfo(val localComponent: LxLocalComponent, val hostComponent: JComponent)

  companion object {
    /**
     * Binders are registered by plugins under this extension point name.
     */
    val EP_NAME: ExtensionPointName<LuxBackendLocalBinder> = ExtensionPointName.create("com.jetbrains.rdserver.luxBackendLocalBinder")
  }
}
