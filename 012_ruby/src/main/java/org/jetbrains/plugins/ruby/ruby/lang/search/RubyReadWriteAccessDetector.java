/*
 * Decides how Ruby PSI elements take part in read/write usage highlighting: which elements can be
 * shown with read and write usages, whether a declaration counts as a write, and what kind of
 * access each reference makes. Reference access is delegated to expression access on the element
 * that holds the reference, which treats declarations as writes and everything else as reads.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.lang.findUsages.RubySearchableFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RVariable;

public final class RubyReadWriteAccessDetector extends ReadWriteAccessDetector {

  @Override
  public boolean isReadWriteAccessible(@NotNull PsiElement element) {
    // An identifier qualifies only as a parameter or local variable; any other identifier returns
    // false here without reaching the later checks.
    if (element instanceof RIdentifier idenfier) {
      return idenfier.isParameter() || idenfier.isLocalVariable();
    }
    else if (element instanceof RVariable) {
      return true;
    }
    else if (RubyCallTypesCore.getDefinedAttributeName(element) != null) {
      return true;
    }
    else if (element instanceof RubySearchableFakePsiElement searchableElement) {
      return searchableElement.isReadWriteAccessible();
    }
    return false;
  }

  @Override
  public boolean isDeclarationWriteAccess(@NotNull PsiElement element) {
    if (element instanceof RPsiElement rPsiElement) {
      if (RubyPsiUtilCore.isDeclaration(rPsiElement) || RubyUsageAnalyzerCore.isParameter(rPsiElement)) {
        // Attribute definitions pass the declaration test but are not reported as a write at the
        // declaration.
        if (RubyCallTypesCore.getDefinedAttributeName(element) != null) {
          return false;
        }
        else {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public @NotNull Access getReferenceAccess(@NotNull PsiElement referencedElement, @NotNull PsiReference reference) {
    // Access is judged on the referencing element, not on the referenced target.
    return getExpressionAccess(reference.getElement());
  }

  @Override
  public @NotNull Access getExpressionAccess(@NotNull PsiElement expression) {
    // Only Write or Read is produced; ReadWrite is never returned.
    return RubyPsiUtilCore.isDeclaration(expression) ? Access.Write : Access.Read;
  }
}
