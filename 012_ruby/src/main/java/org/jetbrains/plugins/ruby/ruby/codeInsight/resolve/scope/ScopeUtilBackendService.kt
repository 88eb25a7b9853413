/*
 * Backs ScopeUtilService by delegating the lookup of local variable declarations directly to
 * ScopeUtil.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope

import com.intellij.psi.PsiElement

class ScopeUtilBackendService : ScopeUtilService {
  override fun computeLocalVariableDeclarations(scopeHolder: ScopeHolder): Map<String, PsiElement> =
    ScopeUtil.computeLocalVariableDeclarations(scopeHolder)
}
