package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import com.intellij.psi.PsiNamedElement;
import com.intellij.util.containers.ContainerUtil;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * A Ruby element that holds statements and declarations: a file, class, module or method.
 */
public interface RContainer extends RPsiElement, RElementWithFQN, RPsiStructureElement, ScopeHolder, ControlFlowHolder, PsiNamedElement {
  RCompoundStatement getCompoundStatement();

  List<RPsiElement> getStatements();

  List<RPsiStructureElement> getStructureElements();

  /** The methods declared right in the container. */
  default List<RMethod> getMethods() {
    // Keeps only the RMethod entries of getStructureElements, in their order. RMethodHolder
    // redeclares this with the same filter, so keep the two in step.
    return ContainerUtil.filterIsInstance(getStructureElements(), RMethod.class);
  }

  /** The symbol type the container declares (class, module, method, file, ...). */
  Type getSymbolType();

  /** The name as written, with the names of the enclosing classes and modules. */
  FQN getFQNWithNesting();

  /**
   * This form leaves out the enclosing classes and modules that getFQNWithNesting adds.
   */
  FQN getFQN();
}
