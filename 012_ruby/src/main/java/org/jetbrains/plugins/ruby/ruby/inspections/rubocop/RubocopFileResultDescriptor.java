package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;

/**
 * What a batch RuboCop run reported for one file, with the context its autocorrect fixes run in and the
 * severities the offenses are shown with.
 */
final class RubocopFileResultDescriptor {
  @NotNull private final RubocopResponse.File myFile;
  @NotNull private final RubyGemExecutionContext myExecutionContext;
  /**
   * Held as given, not copied.
   */
  @NotNull private final Map<String, String> mySeveritiesMap;
  @NotNull private final RubocopLinterModel myLinterModel;

  /**
   * Only stores its arguments.
   */
  RubocopFileResultDescriptor(@NotNull RubocopResponse.File file,
                              @NotNull RubyGemExecutionContext executionContext,
                              @NotNull Map<String, String> severitiesMap,
                              @NotNull RubocopLinterModel linterModel) {
    myFile = file;
    myExecutionContext = executionContext;
    mySeveritiesMap = severitiesMap;
    myLinterModel = linterModel;
  }
}
