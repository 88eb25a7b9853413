package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import java.util.Collection;
import javax.swing.Icon;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;

/**
 * A named thing of a Ruby program (class, module, method, constant, variable, ...), as resolution sees it.
 */
public interface Symbol {
  String getName();

  Type getType();

  Project getProject();

  Module getModule();

  /** The element that declares the symbol, or null for a synthetic one. */
  PsiElement getPsiElement();

  Symbol getParentSymbol();

  FQN getFQNWithNesting();

  Collection<PsiElement> getAllDeclarations(PsiElement invocationPoint);

  boolean isSynthetic();

  boolean isResolvable();

  Symbol getSingletonClassSymbol();

  Icon getExplicitIcon();

  boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint);

}
