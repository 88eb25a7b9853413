package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;

/** A sequence of statements, such as a method or block body; in ERB the template text between them can host other languages. */
public abstract class RCompoundStatementImpl implements RCompoundStatement, PsiLanguageInjectionHost {
  /** Takes one of this sequence's statements out of it. */
  public void removeStatement(PsiElement statement) {
    // Deletes whatever element it is given; whether it is a statement of this sequence is not
    // checked.
    statement.delete();
  }
}
