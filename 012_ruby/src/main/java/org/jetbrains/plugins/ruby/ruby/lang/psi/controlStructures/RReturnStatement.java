package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RReturnStatement extends RExpression {

  List<RPsiElement> getReturnValues();
}
