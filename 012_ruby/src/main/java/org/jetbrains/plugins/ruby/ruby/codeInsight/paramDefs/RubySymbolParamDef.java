/*
 * Matches one exact symbol: an argument passes only if it is an RSymbol whose value equals the
 * stored name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

/**
 * The symbol argument {@code :value}; as an EnumParam variant it stands for a symbol, shown by its name.
 */
public class RubySymbolParamDef extends ParamDef {
  private final String myValue;

  public RubySymbolParamDef(@NotNull String value) {
    myValue = value;
  }

  @Override
  public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    RPsiElement element = context.getArgumentElement();
    // For myValue "id", :id passes, while :name or the string 'id' fail and the message shows
    // ":id" as expected.
    return element instanceof RSymbol && myValue.equals(((RSymbol)element).getValue())
           ? InspectionResult.createOkResult(element)
           : InspectionResult.createNotApplicableResult(element, ":" + myValue);
  }

  @Override
  public String toString() {
    // The bare name, without the colon that the message adds.
    return myValue;
  }
}
