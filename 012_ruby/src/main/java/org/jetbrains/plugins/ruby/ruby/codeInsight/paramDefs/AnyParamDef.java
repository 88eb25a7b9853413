/*
 * Parameter definition that approves every argument: one shared instance, reached through
 * getInstance, answers each inspection with an OK result for the argument element.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;

/**
 * Accepts any argument
 */
public final class AnyParamDef extends ParamDef {
  /**
   * Created eagerly; the private constructor makes getInstance the only way to obtain it.
   */
  private static final AnyParamDef ourInstance = new AnyParamDef();

  private AnyParamDef() {
    // empty
  }

  public static AnyParamDef getInstance() {
    return ourInstance;
  }

  @Override
  @NotNull
  public InspectionResult inspectReference(@NotNull final RubyCallArgumentContext context) {
    return InspectionResult.createOkResult(context.getArgumentElement());
  }
}
