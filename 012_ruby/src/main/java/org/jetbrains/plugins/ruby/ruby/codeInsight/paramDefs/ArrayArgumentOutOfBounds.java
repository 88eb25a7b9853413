package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;

/**
   * Warns that an argument is out of the bounds of an array of the expected size
   */
public class ArrayArgumentOutOfBounds extends ParamDef {

  private final int myExpectedSize;

  /**
   * The size is only shown in the warning message and is never compared against anything here.
   */
  public ArrayArgumentOutOfBounds(final int expectedSize) {
    myExpectedSize = expectedSize;
  }

  @Override
  @NotNull
  public InspectionResult inspectReference(@NotNull final RubyCallArgumentContext context) {
    // The result is a warning however the argument looks, so this def should be used only where
    // the position is already known to lie past the array's end.
    return InspectionResult.createWarningResult(
      context.getArgumentElement(),
      RBundle.message("inspection.paramdef.array.arg.out.of.bounds.warning", myExpectedSize)
    );
  }
}
