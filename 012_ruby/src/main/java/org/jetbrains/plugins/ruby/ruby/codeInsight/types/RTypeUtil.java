package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * Types of elements and operations on types.
 */
public final class RTypeUtil {
  private RTypeUtil() {
  }

  /**
   * The type of an expression; anything else has the empty type.
   */
  @NotNull
  public static RType getType(@Nullable PsiElement element) {
    RType type = element instanceof RExpression expression ? expression.getType() : null;
    return type != null ? type : REmptyType.INSTANCE;
  }
}
