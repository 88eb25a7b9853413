package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.psi.stubs.StubElement;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;

/** The argument list of a call written without arguments: it holds no elements. */
public class REmptyListOfExpressionsImpl extends RStubBasedPsiElementBase<StubElement<?>> implements RListOfExpressions {
  public REmptyListOfExpressionsImpl() {
    // There is no stub, so getContainingFile, getProject and getManager return null for this
    // element.
    super(null);
  }

  @Override
  public List<RPsiElement> getElements() {
    return List.of();
  }

  @Override
  public RPsiElement getFirstElement() {
    // Returns null rather than throwing, in line with the empty getElements.
    return null;
  }
}
