/*
 * Implements the container utility service by passing the container and its optional stub to
 * RContainerUtil, which returns the structure elements; nothing is computed or cached here.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils

import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement

class RContainerUtilBackendService : RContainerUtilService {
  override fun <Psi : PsiElement?> getStructureElements(container: RPsiElement, stub: StubElement<Psi>?): List<RPsiStructureElement> {
    return RContainerUtil.getStructureElements(container, stub)
  }
}
