/*
 * Base type for eval-like commands whose arguments are reduced to strings. process reads the
 * strings stored as the call's data and passes each to processArgument in order, stopping at the
 * first false. The base processArgument accepts every string, so subclasses supply the real
 * per-string work. Argument evaluation is delegated to RubyCallTypesService, optionally skipping
 * hash arguments.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

public class RubyEvalCallType extends StringCallType {

  /**
   * Set once by withSkipHashArguments. Because call types are shared instances, the flag applies
   * to every call handled by this instance.
   */
  private boolean mySkipHashArguments = false;

  public RubyEvalCallType(@NotNull String commandName) {
    super(commandName);
  }

  public @NotNull StringValue evaluateArgument(@NotNull RPsiElement element) {
    return RubyCallTypesService.instance().evaluateArgument(element, mySkipHashArguments);
  }

  /**
   * Mutates this instance and returns it, so it is meant to be chained where the instance is
   * created.
   */
  public @NotNull RubyEvalCallType withSkipHashArguments() {
    mySkipHashArguments = true;
    return this;
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor,
                         @NotNull Symbol anchor,
                         @NotNull RCall call,
                         PsiElement invocationPoint) {

    final List<String> strings = call.getData(this);

    for (String arg : strings) {
      if (!processArgument(anchor, call, processor, arg, invocationPoint)) {
        return false;
      }
    }

    return true;
  }

  protected boolean processArgument(Symbol anchor,
                                    RCall call,
                                    Processor<? super Symbol> processor,
                                    String arg, PsiElement invocationPoint) {
    return true;
  }

  /**
   * A null argument fails every instanceof check and yields false.
   */
  public static boolean isValidElementForArg(@Nullable RPsiElement nameArg) {
    return nameArg instanceof RSymbol || nameArg instanceof RLiteral || nameArg instanceof RPseudoConstant;
  }
}
