/*
 * Resolves a fixed list of constant names to a PSI element: each name is looked up in order as a
 * class or module visible from the call, and the first one that has an element is returned.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;

/**
 * Dependency on a fixed class or module: the first of the given names (tried in order) that is found.
 */
public class ClassOrModuleDependency implements ParamDependency<PsiElement> {
  private final List<String> myNames;
  /**
   * Sets the kind searched for every name: Type.CLASS when true, Type.MODULE when false.
   */
  private final boolean myIsClass;

  public ClassOrModuleDependency(@NotNull List<String> names, boolean isClass) {
    myNames = names;
    myIsClass = isClass;
  }

  @Override
  public @Nullable PsiElement getValue(@NotNull RubyCallArgumentContext context) {
    for (String name : myNames) {
      Symbol symbol = SymbolUtil.findConstantByFQN(context.getProject(), myIsClass ? Type.CLASS : Type.MODULE,
                                                   FQN.Builder.fromString(name), context.getCall());
      PsiElement element = symbol != null ? symbol.getPsiElement() : null;
      // A name that finds no symbol, or a symbol without a PSI element, is skipped; an empty list
      // or no match gives null.
      if (element != null) return element;
    }
    return null;
  }
}
