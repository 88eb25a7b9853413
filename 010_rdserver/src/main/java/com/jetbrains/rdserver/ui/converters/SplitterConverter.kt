package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.ui.NullableComponent
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bedsl.dsl.splitter
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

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
