/*
 * The test-generator contract for Minitest. Implementers give only a generator name. Default
 * methods supply a fixed option list and a presentable name formed by prefixing that name with
 * "minitest:".
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public interface MinitestGenerator extends TestGenerator {

  String MINITEST_PREFIX = "minitest:";

  @NonNls
  String MINITEST_GEM_NAME = "minitest-rails";

  /**
   * List.of yields an immutable list. getMinitestOptions hands out this shared instance, so
   * callers cannot append options to it in place.
   */
  List<String> MINITEST_OPTIONS = List.of(
    "--skip-collision-check",
    "--skip-routes",
    "--skip-template-engine",
    "--test-framework=minitest",
    "--no-assets",
    "--no-javascripts",
    "--no-migration",
    "--no-helper",
    "--no-stylesheets",
    "--no-mailer");

  @NotNull
  String getMinitestGeneratorName();

  @NotNull
  default Collection<String> getMinitestOptions() {
    return MINITEST_OPTIONS;
  }

  @NotNull
  default String getMinitestPresentableName() {
    return MINITEST_PREFIX + getMinitestGeneratorName();
  }
}
