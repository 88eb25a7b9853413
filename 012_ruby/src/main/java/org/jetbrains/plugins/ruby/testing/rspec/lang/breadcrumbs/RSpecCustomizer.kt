/*
 * Supplies breadcrumb text for RSpec test files. It applies only to files that pass RSpec's
 * test-file name check. For a code block, it shows the first-argument text of the call that owns
 * the block when that call is an example or an example group. Tooltips are always off.
 */
package org.jetbrains.plugins.ruby.testing.rspec.lang.breadcrumbs

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.ruby.ruby.lang.breadcrumbs.RubyBreadcrumbsCustomizer
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil
import org.jetbrains.plugins.ruby.testing.rspec.structure.RSpecStructureViewPresentationUtil

private class RSpecCustomizer : RubyBreadcrumbsCustomizer() {

  override fun isApplicable(file: PsiFile): Boolean {
    return RSpecUtil.isFileWithRSpecTestFileName(file.virtualFile)
  }

  override fun getElementInfo(element: PsiElement): String? {
    // Any other element, or a block whose call is not an RCall or not an example or group call,
    // yields null, so no custom text is shown.
    if (element !is RCodeBlock) return null
    return element.blockCall?.takeIf { blockCall ->
      blockCall.call is RCall && (RSpecUtil.isExampleCall(blockCall) || RSpecUtil.isExampleGroupCall(blockCall))
    }?.let { blockCall ->
      RSpecStructureViewPresentationUtil.getFirstArgPresentableText(blockCall.call as RCall)
    }
  }

  override fun getTooltip(element: PsiElement): String? = null
}
