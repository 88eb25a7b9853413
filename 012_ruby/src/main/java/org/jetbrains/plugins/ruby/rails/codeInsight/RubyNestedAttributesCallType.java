/*
 * Call type for accepts_nested_attributes_for: each argument yields a synthetic reader and writer
 * pair, for example argument comments gives comments_attributes and comments_attributes=, both
 * owned by the enclosing symbol and anchored at the call.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;

class RubyNestedAttributesCallType extends RubyEvalCallType {
  RubyNestedAttributesCallType() {
    super("accepts_nested_attributes_for");
  }

  @Override
  protected boolean processArgument(Symbol symbol, RCall call, Processor<? super Symbol> processor, String argument, PsiElement anchor) {
    // The reader is offered first; if the processor stops there, the writer is never created and
    // false is returned so later arguments are skipped too.
    if (!processor.process(new PsiElementSymbol<>(call, argument + "_attributes", Type.FIELD_READER, symbol))) {
      return false;
    }

    if (!processor.process(new PsiElementSymbol<>(call, argument + "_attributes=", Type.FIELD_WRITER, symbol))) {
      return false;
    }

    return true;
  }
}
