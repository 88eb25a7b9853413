/*
 * Call type for Mongoid field macros that turns each named argument into generated accessor
 * symbols. For every argument it emits a reader symbol and then a writer symbol, and it stops as
 * soon as the processor declines one.
 */
package org.jetbrains.plugins.ruby.mongoid;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public final class MongoidFieldCallType extends RubyEvalCallType {


  public MongoidFieldCallType(@NotNull String commandName) {
    super(commandName);
    // Hash arguments such as the options hash are skipped, so they never become field names.
    withSkipHashArguments();
    withIcon(() -> RailsIcons.RAILS_MODEL_ATTRIBUTE_ICON);
  }

  @Override
  protected boolean processArgument(Symbol parent, RCall call, Processor<? super Symbol> processor, String argument, PsiElement arg) {
    if (!(processor.process(new PsiElementSymbol<>(call, argument, Type.FIELD_READER, parent)))) {
      return false;
    }

    // The writer name is the argument with '=' appended; for example, argument age yields reader
    // age and writer age=. Returning false propagates the processor's request to stop.
    if (!(processor.process(new PsiElementSymbol<>(call, argument + '=', Type.FIELD_WRITER, parent)))) {
      return false;
    }

    return true;
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    // A call whose command is an RReference is rejected even when the base check accepts it.
    return super.isCompatible(call) &&
           !(call.getPsiCommand() instanceof RReference);
  }

}
