/*
 * An element chooser over renderer data that labels each row by name.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers

import com.intellij.ide.util.ElementsChooser

class RubyTypeRenderersConfigurableUiSetupRendererChooserElementChooserClosure internal constructor()
  : ElementsChooser<RubyNodeTypeRendererData>(true) {
  /**
   * Entries with the same name show identical labels.
   */
  override fun getItemText(value: RubyNodeTypeRendererData): String = value.name
}
