/*
 * Plugs RSpec into the Ruby rerun-failed-tests support. isOfFramework accepts only
 * SupportedTestFramework.RSPEC, and createAction builds an RSpecRerunFailedTestsAction bound to
 * the given console container.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.openapi.ui.ComponentContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.testing.RubyRerunFailedTestsAction;
import org.jetbrains.plugins.ruby.testing.RubyRerunFailedTestsProvider;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

public final class RSpecRerunFailedTestsProvider implements RubyRerunFailedTestsProvider {
  @Override
  public boolean isOfFramework(@NotNull SupportedTestFramework framework) {
    return SupportedTestFramework.RSPEC.equals(framework);
  }

  @Override
  public @NotNull RubyRerunFailedTestsAction createAction(@NotNull ComponentContainer console) {
    return new RSpecRerunFailedTestsAction(console);
  }
}
