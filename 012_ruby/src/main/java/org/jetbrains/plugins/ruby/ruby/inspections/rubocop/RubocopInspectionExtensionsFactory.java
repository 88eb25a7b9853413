package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.codeInspection.lang.GlobalInspectionContextExtension;
import com.intellij.codeInspection.lang.InspectionExtensionsFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Gives each inspection run its own {@link RubocopGlobalInspectionContext}, which does RuboCop's work before the run.
 */
public final class RubocopInspectionExtensionsFactory extends InspectionExtensionsFactory {
  @Override
  public @NotNull GlobalInspectionContextExtension<?> createGlobalInspectionContextExtension() {
    // A new context each time, so no state is shared between inspection runs.
    return new RubocopGlobalInspectionContext();
  }
}
