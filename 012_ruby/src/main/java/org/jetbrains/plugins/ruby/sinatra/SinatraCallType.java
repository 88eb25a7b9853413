/*
 * Call type for Sinatra commands that turns each name argument into a pair of symbols, a reader
 * and a writer, both anchored on the call itself and placed under the given parent symbol.
 */
package org.jetbrains.plugins.ruby.sinatra;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;

public class SinatraCallType extends RubyEvalCallType {

  public SinatraCallType(@NotNull String commandName) {
    super(commandName);
    withSkipHashArguments();
  }

  @Override
  protected boolean processArgument(Symbol parent,
                                    RCall call,
                                    Processor<? super Symbol> processor,
                                    String arg,
                                    PsiElement element) {
    // For arg "layout" this offers reader layout, then writer layout=; returning false as soon as
    // the processor declines means the writer is never offered after a rejected reader, and the
    // caller sees processing stopped.
    if (!processor.process(new PsiElementSymbol<>(call, arg, Type.FIELD_READER, parent)))
      return false;
    if (!processor.process(new PsiElementSymbol<>(call, arg + "=", Type.FIELD_WRITER, parent)))
      return false;

    return true;
  }
}
