@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")
package com.jetbrains.thinclient.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.GraphicsEnvironment
import sun.awt.DisplayChangedListener
import sun.java2d.SunGraphicsEnvironment

/**
 * Calls [listener] each time the screens change (one added or removed, a resolution or scale changed) while the
 * lifetime lasts. A headless environment has no screens to change.
 */
fun Lifetime.addDisplayChangeListener(listener: () -> Unit) {
  // Other environments, such as a headless one, give no display events, so nothing is registered.
  val environment = GraphicsEnvironment.getLocalGraphicsEnvironment() as? SunGraphicsEnvironment ?: return
  val displayListener = object : DisplayChangedListener {
    override fun displayChanged() = listener()

    // Palette changes are ignored.
    override fun paletteChanged() = Unit
  }
  environment.addDisplayChangedListener(displayListener)
  // Removed when the lifetime ends, so the environment no longer holds the listener afterwards.
  onTermination { environment.removeDisplayChangedListener(displayListener) }
}
