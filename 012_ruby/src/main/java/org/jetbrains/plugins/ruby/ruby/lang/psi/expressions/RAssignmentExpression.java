package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An assignment, {@code object = value}; assigning to an attribute or an index calls its setter ({@code b=}, {@code []=}).
 */
public interface RAssignmentExpression extends RExpression, RPossibleCall {
  /** The left-hand side: what is assigned to. */
  RPsiElement getObject();

  /** The right-hand side: the assigned value. */
  RPsiElement getValue();

  /** The operator token: tASSGN for a plain {@code =}, else the compound operator's. */
  IElementType getOperationType();
}
