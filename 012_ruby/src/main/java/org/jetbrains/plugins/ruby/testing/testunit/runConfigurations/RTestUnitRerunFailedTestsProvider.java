/*
 * Registers the Test::Unit rerun action: it claims only the TEST_UNIT framework and creates an
 * RTestUnitRerunFailedTestsAction bound to the given console.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.openapi.ui.ComponentContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.testing.RubyRerunFailedTestsAction;
import org.jetbrains.plugins.ruby.testing.RubyRerunFailedTestsProvider;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

public final class RTestUnitRerunFailedTestsProvider implements RubyRerunFailedTestsProvider {
  @Override
  public boolean isOfFramework(@NotNull SupportedTestFramework framework) {
    // The constant is the receiver of equals, so a null framework yields false rather than an
    // exception.
    return SupportedTestFramework.TEST_UNIT.equals(framework);
  }

  @NotNull
  @Override
  public RubyRerunFailedTestsAction createAction(@NotNull ComponentContainer console) {
    return new RTestUnitRerunFailedTestsAction(console);
  }
}
