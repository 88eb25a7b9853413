/*
 * Base type for calls that define routes and show up in the structure view. Subclasses supply
 * getRoutePath, and they can use getArgumentStrings to read the call's arguments as plain strings.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.CallTypeWithStructurePresentation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.EmptyCallType;

public abstract class RailsRouteCallType extends EmptyCallType implements CallTypeWithStructurePresentation {

  public RailsRouteCallType(@NotNull String commandName) {
    super(commandName);
  }

  @Nullable
  public abstract String getRoutePath(@NotNull RPossibleCall command);

  @NotNull
  protected List<String> getArgumentStrings(@NotNull RPossibleCall call) {
    // Arguments are evaluated in order, and any that evaluateCallArgument maps to null are
    // dropped. The list can therefore be shorter than the argument list, or empty.
    return call.getArguments().stream()
      .map(this::evaluateCallArgument)
      .filter(Objects::nonNull)
      .collect(Collectors.toList());
  }

  /**
   * Subclasses can override this to accept other argument forms; by default only string and symbol
   * elements yield a value.
   */
  @Nullable
  protected String evaluateCallArgument(@NotNull RPsiElement element) {
    return RubyInterpretUtil.evaluateStringOrSymbolElement(element);
  }
}
