package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;

public interface RAssocList extends RExpression {
  List<RPsiElement> getElements();

  List<RAssoc> getAssocElements();
}
