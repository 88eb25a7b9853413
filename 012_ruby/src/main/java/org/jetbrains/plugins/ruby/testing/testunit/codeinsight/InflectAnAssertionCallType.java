/*
 * Recognizes `infect_an_assertion` calls and reports the matcher each one registers as an instance
 * method of the Minitest expectations module. `process` filters on the call's command text, then
 * `processDynamicMatcherRegistrationMethod` reads the call's stored argument list, takes the
 * matcher name from `getMatcherName`, and finds the module through `getExpectationsModule`. The
 * processor then receives a symbol built from that name, that module and the call itself. A false
 * result from the processor travels back out of `process` and stops further processing; every
 * other path returns true.
 */
package org.jetbrains.plugins.ruby.testing.testunit.codeinsight;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;

final class InflectAnAssertionCallType extends RubyEvalCallType {
  @NonNls static final String EXPECTATIONS_MODULE_SHORT_NAME = "Expectations";
  @NonNls private static final String EXPECTATIONS_MODULE_FQN = "MiniTest::Expectations";
  @NonNls private static final String EXPECTATIONS_5_0_MODULE_FQN = "Minitest::Expectations";

  private static final String CALL_SHORT_NAME = "infect_an_assertion";
  private static final String OBJECT_INFLECT_AN_ASSERTION = "Object.infect_an_assertion";

  InflectAnAssertionCallType() {
    super(CALL_SHORT_NAME);
  }

  @Override
  public boolean process(
      @NotNull final Processor<? super Symbol> processor,
      @NotNull final Symbol symbol,
      @NotNull final RCall call,
      final PsiElement invocationPoint
  ) {
    final boolean isInflectAssertionCall = isInflectAssertionCall(call.getCommand());
    if (isInflectAssertionCall) {
      if (!processDynamicMatcherRegistrationMethod(processor, call)) {
        // Call has been handled by processor, no more processing needed.
        return false;
      }
    }

    // True lets processing continue when the command is some other call or when no matcher symbol
    // could be built.
    return true;
  }

  private boolean processDynamicMatcherRegistrationMethod(
      @NotNull final Processor<? super Symbol> processor,
      @NotNull final RCall call
  ) {
    // The cast assumes that the data this call type stores for the call is a list of strings.
    @SuppressWarnings("unchecked")
    final List<String> callArguments = (List<String>)call.getData(new RubyCallType[]{this});
    final String matcherName = getMatcherName(callArguments);

    if (matcherName == null) {
      return true;
    }

    final Project project = call.getProject();
    final Symbol expectationsModule = getExpectationsModule(project);

    if (expectationsModule != null) {
      final Symbol matcherMethod = new PsiElementSymbol<RCall>(
          call,
          matcherName,
          Type.INSTANCE_METHOD,
          expectationsModule
      );

      // The new symbol is anchored at the call itself. The processor's answer is returned
      // unchanged, so false here ends processing in `process`.
      return processor.process(matcherMethod);
    }

    return true;
  }

  private static boolean isInflectAssertionCall(@NotNull final String command) {
    if (CALL_SHORT_NAME.equals(command)) {
      return true;
    }

    if (OBJECT_INFLECT_AN_ASSERTION.equals(command)) {
      return true;
    }

    // For example, "Foo::Bar.infect_an_assertion" gives index 9 and a qualifier of "Foo::Bar". The
    // character just before the name is dropped as the separator. An index of 0 means extra text
    // follows the name, so the method returns false.
    final int index = command.indexOf(CALL_SHORT_NAME);
    // a qualifier and a separator must precede the call name
    if (index > 0) {
      final String refName = command.substring(0, index - 1);
      return TextUtil.isCIDOrColonQualifiedReference(refName);
    }

    return false;
  }

  @Nullable
  static String getMatcherName(@NotNull final List<String> callArguments) {
    // The matcher name is the second argument, at index 1. Fewer arguments, or a second argument
    // that is not a valid method name, yields null, and no symbol is produced.
    if (callArguments.size() < 2) {
      return null;
    }

    final String matcherName = callArguments.get(1);
    if (TextUtil.isMethodName(matcherName)) {
      return matcherName;
    }

    return null;
  }

  @Nullable
  private static Symbol getExpectationsModule(@NotNull final Project project) {
    // The 5.0 spelling "Minitest" is tried first, with "MiniTest" as the fallback. Null from both
    // lookups means no symbol is offered.
    final Symbol expectationsModule = SymbolUtil.findConstantByFQN(project, Type.MODULE, EXPECTATIONS_5_0_MODULE_FQN, null);
    if (expectationsModule != null) {
      return expectationsModule;
    }

    return SymbolUtil.findConstantByFQN(project, Type.MODULE, EXPECTATIONS_MODULE_FQN, null);
  }
}
