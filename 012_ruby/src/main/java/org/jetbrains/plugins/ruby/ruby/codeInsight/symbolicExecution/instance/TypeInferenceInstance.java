package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RVariableBase;

/**
 * The type inference run by symbolic execution. The engine that follows values through code is not part of the sources:
 * a qualified constant is found by no value, and a variable's type is the empty type.
 */
public abstract class TypeInferenceInstance {
  /** The constant a qualified name ({@code a::B}, where {@code a} may be any value) stands for at the invocation point. */
  public static @Nullable Symbol lookupConstant(@NotNull FQN fqn, @Nullable Symbol context, @Nullable PsiElement nestingContext,
                                                @Nullable PsiElement invocationPoint) {
    return null;
  }

  /** The type of the values assigned to the variable or constant, as seen at the invocation point. */
  public static @NotNull RType getTypeOfRVariable(@NotNull RVariableBase<?> variable, @Nullable PsiElement invocationPoint) {
    return REmptyType.INSTANCE;
  }
}
