/*
 * Supplies the ERB stub definition: stubs come from DefaultStubBuilder, and the version is the
 * shared template-language base version shifted by erbVersionOffset.
 */
package org.jetbrains.plugins.ruby.erb

import com.intellij.psi.StubBuilder
import com.intellij.psi.stubs.DefaultStubBuilder
import com.intellij.psi.stubs.LanguageStubDefinition
import com.intellij.psi.tree.TemplateLanguageStubBaseVersion

internal const val erbVersionOffset = 1

class ErbStubDefinition : LanguageStubDefinition {

  /**
   * With an offset of 1, a base version of 7 gives 8, so changing the offset alone changes the
   * reported ERB stub version.
   */
  override val stubVersion: Int
    get() = TemplateLanguageStubBaseVersion.getVersion() + erbVersionOffset

  override fun getBuilder(): StubBuilder =
    DefaultStubBuilder()
}
