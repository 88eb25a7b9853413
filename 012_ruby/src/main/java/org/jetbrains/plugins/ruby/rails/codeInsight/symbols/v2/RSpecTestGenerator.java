package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A test generator for RSpec, whose generators ("rspec:model", "rspec:controller", ...) come with rspec-rails.
 */
@ApiStatus.Internal
public interface RSpecTestGenerator extends TestGenerator {
  /**
   * The gem that must be in the bundle for the rspec generators to run.
   */
  @NonNls
  String RSPEC_GEM_NAME = "rspec-rails";

  @NotNull
  String getRSpecGeneratorName();

  @NotNull
  default String getRSpecPresentableName() {
    // By default the generator name, such as "rspec:model", is also the label shown.
    return getRSpecGeneratorName();
  }
}
