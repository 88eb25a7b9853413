package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.util.ClassExtension
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component

/** Converts one kind of Swing component (the class it is registered for) into a remote-UI control for a client. */
interface RdConverter<T : Component> {
  /**
   * The control's bindings to the component end with [lifetime].
   */
  fun convert(component: T, trackOptions: TrackOptions, lifetime: Lifetime): BeControl

  companion object {
    private val EP = ClassExtension<RdConverter<*>>("com.jetbrains.rdserver.rdConverter")

    /** The converter registered for the component's class or its nearest superclass; null when there is none. */
    @Suppress("UNCHECKED_CAST")
    fun forComponent(component: Component): RdConverter<Component>? = EP.forKey(component.javaClass).firstOrNull() as RdConverter<Component>?
  }
}
