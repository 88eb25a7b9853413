// Stand-in for the host platform: the stubs of a language's files: their version and builder.
package com.intellij.psi.stubs

import com.intellij.psi.StubBuilder

interface LanguageStubDefinition {
  val stubVersion: Int

  fun getBuilder(): StubBuilder
}
