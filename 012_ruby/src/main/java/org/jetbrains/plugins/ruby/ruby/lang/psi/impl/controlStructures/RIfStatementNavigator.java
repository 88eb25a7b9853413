package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;

public class RIfStatementNavigator {
  /** The if statement whose condition this is, or null. */
  public static RIfStatement getByCondition(RCondition condition) {
    // The condition must be the statement's own, by identity; any other child that is a condition
    // does not count.
    return condition != null && condition.getParent() instanceof RIfStatement statement && statement.getCondition() == condition
           ? statement : null;
  }

  /** The if statement with an elsif branch of this condition, or null. */
  public static RIfStatement getByElsifCondition(RCondition condition) {
    // A null condition goes on as a null parent and gives null.
    PsiElement parent = condition == null ? null : condition.getParent();
    // Two levels: the elsif branch must own the condition, and the if statement must directly hold
    // that branch.
    return parent instanceof RElsifBlock elsif && elsif.getCondition() == condition && elsif.getParent() instanceof RIfStatement statement
           ? statement : null;
  }

  /** The if statement whose else branch this is, or null. */
  public static RIfStatement getByElseBlock(RElseBlock elseBlock) {
    // Identity check, so only the statement's own else branch matches.
    return elseBlock != null && elseBlock.getParent() instanceof RIfStatement statement && statement.getElseBlock() == elseBlock
           ? statement : null;
  }
}
