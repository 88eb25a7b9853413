/*
 * Accepts an argument only when it is a string literal; the optional injection is kept per
 * instance and chosen through the two factory methods, since the constructor is private.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.lang.injection.general.Injection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/**
 * A string argument, optionally with a language injected into it.
 */
public final class RubyStringParamDef extends ParamDef {
  private final @Nullable Injection myInjection;

  /**
   * Null means no injection.
   */
  private RubyStringParamDef(@Nullable Injection injection) {
    myInjection = injection;
  }

  public static @NotNull RubyStringParamDef withoutInjection() {
    return new RubyStringParamDef(null);
  }

  public static @NotNull RubyStringParamDef withInjection(@NotNull Injection injection) {
    return new RubyStringParamDef(injection);
  }

  @Override
  public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    RPsiElement element = context.getArgumentElement();
    // Any element that is not an RStringLiteral, such as a symbol or a variable, is reported as
    // not applicable, with "String" as the expected text.
    return element instanceof RStringLiteral
           ? InspectionResult.createOkResult(element)
           : InspectionResult.createNotApplicableResult(element, "String");
  }
}
