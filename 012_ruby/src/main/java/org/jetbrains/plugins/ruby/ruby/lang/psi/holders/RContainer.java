package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RContainer extends RPsiElement, ScopeHolder, ControlFlowHolder, PsiNamedElement {
}
