/*
 * Finds a PSI element's language level from the file the element belongs to, looked up per project
 * through RubyLanguageLevelPusher; the result may be null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl

import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel

class RubyBackendLanguageLevelService : RubyLanguageLevelServiceBase() {
  override fun languageLevel(element: PsiElement): LanguageLevel? =
    RubyLanguageLevelPusher.getLanguageLevelByFile(element.project, RubyPsiUtil.getVirtualFileFromElement(element))
}
