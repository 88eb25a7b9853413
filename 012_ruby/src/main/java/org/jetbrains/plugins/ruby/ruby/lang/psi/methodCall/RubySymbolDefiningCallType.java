/*
 * Resolves calls whose arguments name new symbols, turning each argument into candidate names and
 * reporting one symbol per name. evaluateArgument infers the constant strings an argument can hold
 * and keeps only plausible method names. processArgument then wraps each such name in a symbol of
 * mySymbolType, owned by the call.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.ConstantStringInferenceResultImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.naming.RubyInstanceMethodNamingConventionInspection;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Call type that defines a symbol from its arguments.
 */
public class RubySymbolDefiningCallType extends RubyEvalCallType {
  /**
   * Kind given to every symbol this call type creates. The one-argument constructor sets it to
   * FIELD_READER.
   */
  protected Type mySymbolType;

  public RubySymbolDefiningCallType(@NonNls final String uniqueName) {
    this(uniqueName, Type.FIELD_READER);
  }

  public RubySymbolDefiningCallType(@NonNls final String uniqueName, final Type symbolType) {
    super(uniqueName);
    mySymbolType = symbolType;
  }

  @Override
  @NotNull
  public StringValue evaluateArgument(@NotNull RPsiElement element) {
    final StringValue stringRepresentation = ConstantStringInferenceResultImpl.getStringRepresentation(element);
    // If no constant string can be inferred, the parent class's evaluation is used instead.
    if (stringRepresentation.getNumberOfStrings() == 0) {
      return super.evaluateArgument(element);
    }

    // Each inferred string is kept only if it is no longer than the registry limit (100 when the
    // key sets nothing) and matches the instance-method naming regex. Kept strings are rewrapped
    // as single constant values.
    final List<StringValue> values =
      stringRepresentation.getAllStrings().stream()
        .filter(value -> value.length() <= Registry.intValue("ruby.code.completion.instance.method.max.length", 100) &&
                         value.matches(RubyInstanceMethodNamingConventionInspection.DEFAULT_REGEX))
        .map(StringValueUtil::createConstantStringValue)
        .collect(Collectors.toList());

    // The result is a union, so one argument with several possible strings yields several names.
    return StringValueUtil.createStringValueUnion(values);
  }

  @Override
  protected boolean processArgument(Symbol symbol, RCall call, Processor<? super Symbol> processor, String argument, PsiElement invocationPoint) {
    final PsiElementSymbol elementSymbol = new PsiElementSymbol<>(call, argument, mySymbolType, symbol);
    // Returning false passes the processor's stop request back to the caller.
    if (!processor.process(elementSymbol)) return false;
    return true;
  }
}
