package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;

/**
 * What the method_missing of a class or module answers (see MethodMissingProvider): a symbol in the holder whose
 * children, given by the subclass, are the methods it makes up.
 */
public abstract class SyntheticMethodMissingSymbol extends SymbolImpl {
  /**
   * Registered as an instance method named method_missing under the holder, so it is found
   * wherever the holder's instance methods are looked up.
   */
  protected SyntheticMethodMissingSymbol(@NotNull Project project, @NotNull Symbol methodMissingHolder) {
    super(project, "method_missing", Type.INSTANCE_METHOD, methodMissingHolder);
  }
}
