package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * To be added to {@link RailsRootSymbol} subclasses if `test_unit` generators are present under
 * the app dir, i.e. for `app/model` - `test_unit:model`, `app/channel` - `test_unit:channel`
 */
@ApiStatus.Internal
public interface TestUnitGenerator extends TestGenerator {
  /**
   * This prefix comes before the generator kind, e.g. "test_unit:" + "model".
   */
  String TEST_UNIT_PREFIX = "test_unit:"; //NON-NLS

  /**
   * Returns the name of the `test_unit` generator, e.g. `test_unit:model`
   */
  @NotNull String getTestUnitGeneratorName();

  /**
   * Returns presentable name of a test directory with name of a generator
   */
  default @NotNull String getTestUnitPresentableName() {
    // By default this is the generator name itself, e.g. "test_unit:model".
    return getTestUnitGeneratorName();
  }
}
