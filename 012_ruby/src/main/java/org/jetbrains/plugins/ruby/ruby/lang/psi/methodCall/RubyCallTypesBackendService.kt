/*
 * Turns a call argument into a string value: hash pairs and hash keys become constant strings
 * taken from their text, and every other element, null included, goes to constant string
 * inference.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.ConstantStringInferenceResultImpl
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.InvalidStringValue
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey

class RubyCallTypesBackendService : RubyCallTypesService {
  override fun evaluateArgument(element: RPsiElement?, skipHashArguments: Boolean): StringValue =
      when (element) {
        is RAssoc -> when (skipHashArguments) {
          // Skipping hash arguments marks the pair invalid rather than leaving it out.
          true -> InvalidStringValue.INSTANCE
          // The whole pair text is used, so `a => 1` becomes the constant `a => 1`.
          false -> StringValueUtil.createConstantStringValue(element.text)
        }
        is RAssocKey -> StringValueUtil.createConstantStringValue(RubyPsiUtilCore.getElementText(element))
        else -> ConstantStringInferenceResultImpl.getStringRepresentation(element)
      }
}
