/*
 * A predefined Ruby code style whose apply turns relative indents off and spaces inside array
 * literals on.
 */
package org.jetbrains.plugins.ruby.rails.codeStyle

import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.PredefinedCodeStyle
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage
import org.jetbrains.plugins.ruby.settings.RubyCodeStyleSettings

class RailsOmakaseCodeStyle : PredefinedCodeStyle(RBundle.message("predefined.code.style.omakase.name"), RubyLanguage.INSTANCE) {
  override fun apply(settings: CodeStyleSettings) {
    // Only these two options change; every other setting keeps its current value.
    settings.getLanguageIndentOptions(language).USE_RELATIVE_INDENTS = false
    settings.getCustomSettings(RubyCodeStyleSettings::class.java).SPACE_WITHIN_ARRAY_LITERALS = true
  }
}
