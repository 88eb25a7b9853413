/*
 * Decides whether completion sits inside the body of a loop or a code block, so that loop-control
 * keywords can be offered. It climbs parents from the context and records whether a compound
 * statement was passed. It answers at the first while or until statement, their modifier forms, or
 * a code block, and it stops early at a container or the file.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.filters.ElementFilter;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUntilStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhileStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUntilModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RWhileModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

/**
 * Accepts positions inside the body of a while/until loop or a code block.
 */
public class RubyKeywordInCycleCompletionFilter implements ElementFilter {
  public boolean isAcceptable(Object element, PsiElement context) {
    PsiElement parent = context;
    // Set once a compound statement lies between the context and the loop, so reaching a loop node
    // without passing one yields false.
    boolean compStatementSeen = false;
    do {
      parent = parent.getParent();

      // A container above the position ends the search before any loop outside it can be reached.
      if (parent instanceof RContainer) return false;
      if (parent instanceof RCompoundStatement) {
        compStatementSeen = true;
      }
      if (parent instanceof RUntilStatement || parent instanceof RUntilModStatement ||
          parent instanceof RWhileStatement || parent instanceof RWhileModStatement ||
          parent instanceof RCodeBlock) {
        // The first loop or block met decides the result; outer loops are never consulted.
        return compStatementSeen;
      }
    } while (parent != null && !(parent instanceof PsiFile));

    // Reached when the walk hits the file or runs out of parents without finding a loop or block.
    return false;
  }

  /**
   * Every element class passes; all filtering is done in isAcceptable.
   */
  public boolean isClassAcceptable(Class hintClass) {
    return true;
  }
}
