package com.jetbrains.rdserver.ui.converters.utils

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.TrackOptions
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.beans.PropertyChangeListener
import javax.swing.JComponent

/** Keeps a converted control following its component's properties while the lifetime lasts (when component changes are tracked). */
object ComponentPropertiesTrackerUtil {
  /** The control's enabled state, visibility and tooltip follow the component's. */
  fun trackComponentDefaultProperties(component: JComponent, trackOptions: TrackOptions, model: BeControl, lifetime: Lifetime) {
    // Without change tracking nothing is registered, so the control keeps the values it was
    // converted with.
    if (!trackOptions.componentChangeTrack) return
    val propertyListener = PropertyChangeListener { event ->
      when (event.propertyName) {
        "enabled" -> model.enabled.set(component.isEnabled)
        // A removed tooltip arrives as null; the model gets an empty string instead.
        JComponent.TOOL_TIP_TEXT_KEY -> model.tooltip.set(component.toolTipText ?: "")
      }
    }
    // Visibility comes from shown and hidden component events, not from property changes.
    val visibilityListener = object : ComponentAdapter() {
      override fun componentShown(e: ComponentEvent) = model.visible.set(ControlVisibility.Visible)

      override fun componentHidden(e: ComponentEvent) = model.visible.set(ControlVisibility.Hidden)
    }
    // The listeners are added only if the lifetime is still alive, and removed when it ends, so a
    // component that outlives the control stops updating it.
    lifetime.bracketIfAlive({
      component.addPropertyChangeListener(propertyListener)
      component.addComponentListener(visibilityListener)
    }, {
      component.removePropertyChangeListener(propertyListener)
      component.removeComponentListener(visibilityListener)
    })
  }

  /** Calls [handler] with the component's client property [name] now, and with each new value. */
  fun trackComponentNamedProperty(component: JComponent, name: String, trackOptions: TrackOptions, lifetime: Lifetime, handler: (Any?) -> Unit) {
    // The current value is delivered even when changes are not tracked.
    handler(component.getClientProperty(name))
    if (!trackOptions.componentChangeTrack) return
    // Only changes of the property [name] reach the listener. The handler gets the new value,
    // which may be null.
    val listener = PropertyChangeListener { event -> handler(event.newValue) }
    lifetime.bracketIfAlive({ component.addPropertyChangeListener(name, listener) }, { component.removePropertyChangeListener(name, listener) })
  }
}
