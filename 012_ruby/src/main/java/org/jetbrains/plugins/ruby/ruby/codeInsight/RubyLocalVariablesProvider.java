/*
 * Extension point through which local-variable declarations visible at a PSI element are collected
 * as a name-to-element map. Its default isLocalVariable checks an identifier's name against that
 * map.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public interface RubyLocalVariablesProvider {
  ExtensionPointName<RubyLocalVariablesProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyLocalVariablesProvider");

  @NotNull Map<String, PsiElement> collectDeclarations(@NotNull final PsiElement element);

  default boolean isLocalVariable(@NotNull final PsiElement element) {
    // Any element that is not an RIdentifier is never treated as a local variable.
    if (element instanceof RIdentifier) {
      final String name = ((RIdentifier)element).getName();
      final Map<String, PsiElement> declarations = collectDeclarations(element);
      // With a null default this behaves like get: the identifier counts only if its name maps to
      // a non-null declaration.
      return declarations.getOrDefault(name, null) != null;
    }
    return false;
  }
}
