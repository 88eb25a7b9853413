/*
 * Edits an IRB run configuration: a console type, a script path and arguments, plus the shared
 * Ruby run parameters. The form is built with the Kotlin UI DSL, and its fields are bound to
 * PropertyGraph properties that hold the editor's state. The editor also implements
 * IrbRunConfigurationParams, so the script path and arguments move between configuration and form
 * through copyParams and its own getters and setters. Common parameters are delegated to an
 * embedded RubyCommonRunParamsEditor, whose panel sits below a separator.
 */
package org.jetbrains.plugins.ruby.console.config

import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.ui.UiUtils
import com.intellij.openapi.util.io.FileUtil
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfigurationWithScriptPath
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor
import javax.swing.JComponent

internal class IrbRunConfigurationEditor(configuration: IrbRunConfiguration) : SettingsEditor<IrbRunConfiguration>(),
                                                                               IrbRunConfigurationParams {

  /**
   * The properties are the single store for the form: the UI bindings update them, and
   * resetEditorFrom and applyEditorTo read and write them.
   */
  private val graph = PropertyGraph()
  private val consoleTypeProperty = graph.property(IrbConsoleType.NOT_SET)
  private val scriptPathProperty = graph.property("")
  private val scriptArgsProperty = graph.property("")

  /**
   * It receives every reset and apply after the IRB-specific fields are handled.
   */
  private val commonEditor = RubyCommonRunParamsEditor(configuration)

  override fun resetEditorFrom(config: IrbRunConfiguration) {
    val consoleType = config.consoleType

    setConsoleType(consoleType)

    // The configuration is the source and this editor the target; applyEditorTo reverses the two
    // arguments.
    AbstractRubyRunConfigurationWithScriptPath.copyParams(config, this)
    commonEditor.resetEditorFrom(config)
  }

  override fun applyEditorTo(config: IrbRunConfiguration) {
    config.consoleType = getConsoleType()
    AbstractRubyRunConfigurationWithScriptPath.copyParams(this, config)
    commonEditor.applyEditorTo(config)
  }

  override fun createEditor(): JComponent = panel {
    row(RBundle.message("irb.run.configuration.messages.script.console.type")) {
      // Only the listed types get a segment, so IrbConsoleType.NOT_SET, the initial value, has no
      // button of its own.
      segmentedButton(SELECTABLE_CONSOLE_TYPES) {
        text = it.getName()
      }.bind(consoleTypeProperty)
    }
    row(RBundle.message("irb.run.configuration.messages.script.path")) {
      // The placeholder text is shown while the path field is empty.
      textFieldWithBrowseButton(RBundle.message("irb.run.configuration.messages.select.ruby.script.path"))
        .applyToComponent { UiUtils.getEmptyText(this).text = RBundle.message("irb.run.configuration.default.script") }
        .align(Align.FILL)
        .bindText(scriptPathProperty)
    }
    row(RBundle.message("irb.run.configuration.messages.edit.script.args")) {
      expandableTextField()
        .align(Align.FILL)
        .bindText(scriptArgsProperty)
    }
    separator()
    row {
      val mainPanel = commonEditor.mainPanel
      cell(mainPanel).align(Align.FILL)
    }
  }

  /**
   * The path is trimmed and stored in independent form; on Windows " C:\a\b.rb " becomes
   * "C:/a/b.rb", while setScriptPath converts back to platform separators for display.
   */
  override fun getScriptPath(): String = FileUtil.toSystemIndependentName(scriptPathProperty.get().trim())

  override fun setScriptPath(value: String?) {
    scriptPathProperty.set(FileUtil.toSystemDependentName(value ?: ""))
  }

  /**
   * The arguments are trimmed on read, and their separators are left unchanged in both directions.
   */
  override fun getScriptArgs(): String = scriptArgsProperty.get().trim()

  override fun setScriptArgs(value: String?) {
    scriptArgsProperty.set(value ?: "")
  }

  override fun getConsoleType(): IrbConsoleType = consoleTypeProperty.get()

  override fun setConsoleType(consoleType: IrbConsoleType) {
    consoleTypeProperty.set(consoleType)
  }

  companion object {
    /** PLEASE add new types to [IrbConsoleType] class */
    val SELECTABLE_CONSOLE_TYPES = listOf(IrbConsoleType.IRB, IrbConsoleType.PRY, IrbConsoleType.RAILS)
  }
}
