/*
 * Registers the Ruby type renderers page in the IDE settings dialog under a fixed id and a
 * localized title, and hands all UI work to a lazily created RubyTypeRenderersConfigurableUi.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers

import com.intellij.openapi.options.SearchableConfigurable
import javax.swing.JComponent
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.plugins.ruby.RBundle

class RubyTypeRenderersConfigurable : SearchableConfigurable {
  private val CONFIGURABLE_ID: @NonNls String = "debugger.dataViews.ruby.type.renderers"
  private val CONFIGURABLE_NAME: @Nls String = RBundle.message("ruby.debugger.type.renderers.configurable.name")

  /**
   * Only createComponent forces creation of the UI object.
   */
  private val ui = lazy { RubyTypeRenderersConfigurableUi() }

  override fun createComponent(): JComponent = ui.value.createComponent()
  /**
   * Until the component has been built nothing can have been edited, so isModified, apply and
   * reset skip the UI rather than creating it.
   */
  override fun isModified(): Boolean = ui.isInitialized() && ui.value.isModified()
  override fun apply() { if (ui.isInitialized()) ui.value.apply() }
  override fun reset() { if (ui.isInitialized()) ui.value.reset() }
  override fun getDisplayName(): @Nls(capitalization = Nls.Capitalization.Title) String = CONFIGURABLE_NAME
  override fun getId(): @NonNls String = CONFIGURABLE_ID
}
