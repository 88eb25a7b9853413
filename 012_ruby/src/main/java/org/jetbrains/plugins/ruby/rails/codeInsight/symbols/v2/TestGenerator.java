package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Rails class whose tests a Rails generator creates: for each test framework it supports (test-unit, Minitest,
 * RSpec) the generator to run, the gem that provides it and the options to pass.
 */
@ApiStatus.Internal
public interface TestGenerator {
  /**
   * The Rails gem that brings the test-unit generators.
   */
  String TEST_UNIT_GEM_NAME = "railties";

  /**
   * The name of the class the tests are generated for, as the generator takes it; null when the file has none.
   */
  @Nullable
  String getShortName(@NotNull PsiFile file);

  /**
   * Presentable generator name to the generator id.
   */
  @NotNull
  default Map<String, String> getNameToIDs() {
    // The LinkedHashMap keeps the order test-unit, Minitest, RSpec. A class implementing several
    // of these gets one entry for each; equal presentable names would let the later entry replace
    // the earlier one.
    final Map<String, String> result = new LinkedHashMap<>();
    if (this instanceof TestUnitGenerator testUnit) {
      result.put(testUnit.getTestUnitPresentableName(), testUnit.getTestUnitGeneratorName());
    }
    if (this instanceof MinitestGenerator minitest) {
      // Only Minitest ids get MINITEST_PREFIX in front of the generator name; the others are used
      // as given.
      result.put(minitest.getMinitestPresentableName(), MinitestGenerator.MINITEST_PREFIX + minitest.getMinitestGeneratorName());
    }
    if (this instanceof RSpecTestGenerator rSpec) {
      result.put(rSpec.getRSpecPresentableName(), rSpec.getRSpecGeneratorName());
    }
    return result;
  }

  /**
   * Presentable generator name to the gem that provides the generator.
   */
  @NotNull
  default Map<String, String> getNameToGemsMap() {
    // The keys are the same presentable names as in getNameToIDs, so the maps can be looked up
    // together.
    final Map<String, String> result = new LinkedHashMap<>();
    if (this instanceof TestUnitGenerator testUnit) {
      result.put(testUnit.getTestUnitPresentableName(), TEST_UNIT_GEM_NAME);
    }
    if (this instanceof MinitestGenerator minitest) {
      result.put(minitest.getMinitestPresentableName(), MinitestGenerator.MINITEST_GEM_NAME);
    }
    if (this instanceof RSpecTestGenerator rSpec) {
      result.put(rSpec.getRSpecPresentableName(), RSpecTestGenerator.RSPEC_GEM_NAME);
    }
    return result;
  }

  /**
   * Presentable generator name to the options the generator is run with.
   */
  @NotNull
  default Map<String, Collection<String>> getNameToOptionsMap() {
    // Only Minitest has options; test-unit and RSpec get empty lists, so every name has an entry.
    final Map<String, Collection<String>> result = new LinkedHashMap<>();
    if (this instanceof TestUnitGenerator testUnit) {
      result.put(testUnit.getTestUnitPresentableName(), List.of());
    }
    if (this instanceof MinitestGenerator minitest) {
      result.put(minitest.getMinitestPresentableName(), minitest.getMinitestOptions());
    }
    if (this instanceof RSpecTestGenerator rSpec) {
      result.put(rSpec.getRSpecPresentableName(), List.of());
    }
    return result;
  }
}
