package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.psi.PsiElement;
import java.util.Map;

/**
 * Scope computations; the backend implementation is {@code ScopeUtilBackendService}.
 */
public interface ScopeUtilService {
  /** The local variables a scope holder declares, by name, each with its first declaration. */
  Map<String, PsiElement> computeLocalVariableDeclarations(ScopeHolder scopeHolder);
}
