/*
 * A parameter access whose scope is the lambda. The argument is not marked @NotNull. It is not an
 * ExplicitTypeAccess, so RubyUsagesVisitor passes it over.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AbstractParameter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;

public class LambdaParameterAccessImpl extends AbstractParameter {
  public LambdaParameterAccessImpl(@NotNull RPsiElement usage, RArgument argument, @NotNull RLambda lambda) {
    super(usage, argument, lambda);
  }
}
