/*
 * Evaluates a devise call argument, accepting it only when its string or symbol value names a
 * known Devise module.
 */
package org.jetbrains.plugins.ruby.rails.devise

import org.jetbrains.plugins.ruby.ruby.codeInsight.values.InvalidStringValue
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.StringCallType
import java.util.Locale

/**
 * Process Devise call argument: accepts only string or symbol arguments naming a known Devise module.
 */
class DeviseCallType : StringCallType("devise") {
  override fun evaluateArgument(element: RPsiElement): StringValue {
    val moduleString = RubyInterpretUtil.evaluateStringOrSymbolElement(element)
    if (moduleString != null) {
      // The lookup uses the upper-cased form, so :trackable is checked as TRACKABLE. The value
      // returned still keeps the spelling written in the source.
      val upperCasedModuleString = moduleString.uppercase(Locale.ROOT)
      if (DeviseModule.contains(upperCasedModuleString)) {
        return StringValueUtil.createConstantStringValue(moduleString)
      }
    }

    // Arguments that do not evaluate to a string or symbol, and unknown module names, both give
    // the invalid value.
    return InvalidStringValue.INSTANCE
  }
}
