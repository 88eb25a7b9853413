/*
 * Extension point through which Ruby test framework support supplies its rerun-failed-tests
 * action. The static createAction asks registered providers in extension order, uses the first
 * that claims the framework, and returns null when none does.
 */
package org.jetbrains.plugins.ruby.testing;

import com.intellij.execution.testframework.actions.AbstractRerunFailedTestsAction;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.ui.ComponentContainer;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RubyRerunFailedTestsProvider {
  ExtensionPointName<RubyRerunFailedTestsProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rerunFailedTestsActionProvider");

  boolean isOfFramework(@NotNull SupportedTestFramework framework);

  @NotNull RubyRerunFailedTestsAction createAction(@NotNull ComponentContainer componentContainer);

  /**
   * The console serves as the component container the action is attached to, since
   * ExecutionConsole is a ComponentContainer.
   */
  static @Nullable AbstractRerunFailedTestsAction createAction(@NotNull ExecutionConsole console, @NotNull SupportedTestFramework framework) {
    return Arrays.stream(EP_NAME.getExtensions())
        .filter(provider -> provider.isOfFramework(framework))
        .findFirst()
        .map(provider -> provider.createAction(console))
        .orElse(null);
  }
}
