/*
 * Base for namespace stubs such as the class, module and object class stubs. The constructor
 * stores the name and documentation symbols, the getters return them unchanged, and
 * getFQNWithNesting hands this stub and its name to RStubNamespaceElement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import java.util.Map;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;

/** What the stub of a class, module or singleton class keeps: its name and the documentation symbols of its comments. */
public abstract class RNamespaceStubImplBase<T extends PsiElement> extends StubBase<T> {
  private final FQN myFQN;
  /**
   * Kept as passed, with no copy, so getDocumentationSymbols returns the caller's own map.
   */
  private final Map<String, DocumentationSymbol<?>> myDocumentationSymbols;

  protected RNamespaceStubImplBase(StubElement<?> parent, IElementType elementType, FQN fqn,
                                   Map<String, DocumentationSymbol<?>> documentationSymbols) {
    super(parent, elementType);
    myFQN = fqn;
    myDocumentationSymbols = documentationSymbols;
  }

  public FQN getFQN() {
    return myFQN;
  }

  /**
   * Unlike getFQN, this also passes the stub itself; the top-level container stub skips that step
   * and returns its name as is.
   */
  public FQN getFQNWithNesting() {
    return RStubNamespaceElement.getFQNWithNesting(this, myFQN);
  }

  public Map<String, DocumentationSymbol<?>> getDocumentationSymbols() {
    return myDocumentationSymbols;
  }
}
