/*
 * Supported Ruby test frameworks, each paired with its gem name and a deferred localized display
 * name.
 */
package org.jetbrains.plugins.ruby.testing;

import java.util.Comparator;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public enum RubyTestFramework {
  CUCUMBER("cucumber", RBundle.messagePointer("test.frameworks.names.cucumber")),
  MINITEST("minitest", RBundle.messagePointer("test.frameworks.names.minitest")),
  SHOULDA("shoulda", RBundle.messagePointer("test.frameworks.names.shoulda")),
  TEST_UNIT("test-unit", RBundle.messagePointer("test.frameworks.names.testunit")),
  RSPEC("rspec", RBundle.messagePointer("test.frameworks.names.rspec"));

  /**
   * Lower numbers sort first: RSpec, then Shoulda, then Test::Unit and Minitest tied, then
   * Cucumber; the switch has no default, so a new constant will not compile until it is ranked
   * here.
   */
  public static final Comparator<RubyTestFramework> PRIORITY_COMPARATOR = Comparator.comparing(it -> switch (it) {
    case RSPEC -> 1;
    case SHOULDA -> 2;
    case TEST_UNIT, MINITEST -> 3;
    case CUCUMBER -> 4;
  });

  /**
   * Gem name as written for the gem, which can differ from the constant name, as with "test-unit".
   */
  private final String myGemName;

  /**
   * The bundle lookup is deferred until getPresentableName and repeated on each call.
   */
  private final Supplier<@Nls String> myPresentableNameSupplier;

  RubyTestFramework(@NotNull final String gemName, @NotNull final Supplier<@Nls String> presentableNameSupplier) {
    myGemName = gemName;
    myPresentableNameSupplier = presentableNameSupplier;
  }

  public @NotNull String getGemName() {
    return myGemName;
  }

  public @NotNull @Nls String getPresentableName() {
    return myPresentableNameSupplier.get();
  }
}
