/*
 * Call type for helper_method declarations: each name argument becomes a helper-method symbol
 * owned by the enclosing symbol, anchored at the call and passed to the processor.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;

class RubyHelperMethodCallType extends RubyEvalCallType  {
  RubyHelperMethodCallType() {
    super("helper_method");
  }

  @Override
  protected boolean processArgument(Symbol symbol, RCall call, Processor<? super Symbol> processor, String argument, PsiElement anchor) {
    //noinspection RedundantIfStatement
    if (!processor.process(new PsiElementSymbol<>(call, argument, RailsSymbolTypes.HELPER_METHOD_SYMBOL, symbol))) {
      return false;
    }

    return true;
  }
}
