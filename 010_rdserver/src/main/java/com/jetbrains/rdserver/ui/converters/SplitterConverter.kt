package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.ui.NullableComponent
import com.intellij.openapi.ui.Splitter
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.splitter
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil
import javax.swing.JComponent

/**
 * A splitter (registered for [Splitter], so for its subclasses too) as the client's splitter of its two sides, each
 * converted as it is, at the splitter's orientation and proportion; with one side hidden or missing, that side alone;
 * with neither, an empty hidden control.
 */
class SplitterConverter : RdConverter<Splitter> {
  override fun convert(component: Splitter, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val first = component.firstComponent?.toBeModelIfVisible(trackOptions, lifetime)
    val second = component.secondComponent?.toBeModelIfVisible(trackOptions, lifetime)
    val control = createSplitter(first, second, component.orientation, component.proportion)
                  ?: return BeControl().also { it.visible.set(ControlVisibility.Hidden) }
    if (first != null && second != null) {
      control.enabled.set(component.isEnabled)
      control.tooltip.set(component.toolTipText ?: "")
      ComponentPropertiesTrackerUtil.trackComponentDefaultProperties(component, trackOptions, control, lifetime)
    }
    return control
  }
}

// Builds a splitter only when both sides exist; otherwise the present side (or null) is returned as is.
internal fun createSplitter(firstComponent: BeControl?, secondComponent: BeControl?, isVertical: Boolean, proportion: Float): BeControl? {
  if (firstComponent == null) return secondComponent

  if (secondComponent == null) return firstComponent

  return splitter(firstComponent, secondComponent, isVertical, proportion)
}

/**
 * Hidden components give null instead of a model.
 */
internal fun JComponent.toBeModelIfVisible(trackOptions: TrackOptions, lifetime: Lifetime): BeControl? {
  if (!isVisible) return null

  // Being visible is not enough: a NullableComponent may report itself as null, and then no model
  // is built.
  if (NullableComponent.Check.isNull(this)) return null

  return toBeModel(trackOptions, lifetime)
}
