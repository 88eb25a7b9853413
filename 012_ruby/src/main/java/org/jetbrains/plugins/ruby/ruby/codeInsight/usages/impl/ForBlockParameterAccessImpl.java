/*
 * Describes the loop variable of a Ruby `for` statement. Its type is the element type of the
 * iterated expression when that expression has a collection type, and the empty type otherwise.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.BlockParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;

public class ForBlockParameterAccessImpl extends AccessImpl implements BlockParameterAccess {
  @NotNull
  private final RForStatement myForStatement;

  public ForBlockParameterAccessImpl(@NotNull final RPsiElement usage, @NotNull final RForStatement forStatement) {
    super(usage);
    myForStatement = forStatement;
  }

  @Override
  public RType getType() {
    // The scope is always the stored `for` statement, so the check below reads the iterated
    // expression from it.
    final RPsiElement scope = getScope();
    if (scope instanceof RForStatement) {
      final RForStatement forStatement = (RForStatement)scope;
      final RPsiElement exp = forStatement.getExpression();
      // For `for x in items`, the type of `items` is computed. If it is a collection type, its
      // each-type, the element type, becomes the type of `x`.
      final RType type = RTypeUtil.getType(exp);
      if (type instanceof RCollectionType) {
        return ((RCollectionType)type).getEachType();
      }
    }
    // Non-collection or unknown iterated types give the empty type rather than null.
    return REmptyType.INSTANCE;
  }

  @NotNull
  public RPsiElement getScope() {
    return myForStatement;
  }
}
