/*
 * Describes a variable usage that is the target of an assignment. It keeps the assignment node,
 * the assigned value and the position among the left-hand targets. The type is not inferred from
 * the value. It comes only from a YARD variable annotation in the comments attached to the
 * assignment, and the comment text is gathered once at construction.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyCommentsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.AssignAccess;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RMultiAssignmentExpression;

public class AssignAccessImpl extends AccessImpl implements AssignAccess {
  @Nullable
  private final String myHelpWithoutLeadingSharps;

  @NotNull
  private final RAssignmentExpression myAssign;
  @Nullable
  private final RPsiElement myValue;
  private final int myLhsIndex;

  public AssignAccessImpl(@NotNull final RPsiElement usage, @NotNull final RAssignmentExpression assign,
                          @Nullable RPsiElement value, int lhsIndex) {
    super(usage);
    myAssign = assign;
    // The attached comments are joined and processed here, once per access, so getType can reuse
    // the text without walking the PSI again. The result may be null.
    myHelpWithoutLeadingSharps = RubyCommentsUtilCore.unsharpText(
      RubyCommentsUtilCore.joinComments(RubyCommentsUtilCore.getPsiComments(assign)));

    myValue = value;
    // The position of this target among the left-hand targets, e.g. 1 for `b` in `a, b = ...`.
    myLhsIndex = lhsIndex;
  }

  @Nullable
  @Override
  public RPsiElement getValue() {
    return myValue;
  }

  @Override
  public int getLhsIndex() {
    return myLhsIndex;
  }

  @Override
  public boolean isMultiLhs() {
    // A plain assignment is never multi; only a multi-assignment node can report several targets.
    return myAssign instanceof RMultiAssignmentExpression && ((RMultiAssignmentExpression)myAssign).isMultiLhs();
  }

  @Override
  public boolean isMultiRhs() {
    return myAssign instanceof RMultiAssignmentExpression && ((RMultiAssignmentExpression)myAssign).isMultiRhs();
  }

  @Nullable
  @Override
  public RType getType() {
    // With no attached comment text there is nothing to parse, so the type is unknown (null), not
    // empty.
    if (myHelpWithoutLeadingSharps == null) {
      return null;
    }
    final boolean isMultiAssignment = myAssign instanceof RMultiAssignmentExpression;
    // The final flag is true only for a single assignment, so the annotation lookup is told
    // whether the statement assigns one target.
    final SerializableType type = RubyCommentsHelper
      .extractYARDVariableTypeAnnotationFromComment(myHelpWithoutLeadingSharps, getElement().getName(), !isMultiAssignment);
    // A missing annotation gives null. Otherwise the type is resolved in the usage's project with
    // the usage as context.
    return type != null ? type.resolve(getElement().getProject(), getElement()) : null;
  }
}
