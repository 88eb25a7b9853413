package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil
import java.awt.Component
import javax.swing.JComponent
import javax.swing.JLabel

/**
 * The remote-UI control for [component]: made by the converter registered for its class; with none, a label shows a
 * label's text and any other component is a plain control whose enabled state, visibility and tooltip follow it.
 */
fun toBeModel(component: Component, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
  // A converter does everything itself; the defaults below are not applied to its control.
  RdConverter.forComponent(component)?.let { return it.convert(component, trackOptions, lifetime) }
  // A label with null text shows "".
  val control = if (component is JLabel) label(component.text ?: "") else BeControl()
  control.enabled.set(component.isEnabled)
  control.visible.set(if (component.isVisible) ControlVisibility.Visible else ControlVisibility.Hidden)
  if (component is JComponent) {
    // A null tooltip is sent as "".
    control.tooltip.set(component.toolTipText ?: "")
    // Only JComponents keep following their changes; any other component gives its values once.
    ComponentPropertiesTrackerUtil.trackComponentDefaultProperties(component, trackOptions, control, lifetime)
  }
  return control
}

fun JComponent.toBeModel(trackOptions: TrackOptions, lifetime: Lifetime): BeControl = toBeModel(this, trackOptions, lifetime)
