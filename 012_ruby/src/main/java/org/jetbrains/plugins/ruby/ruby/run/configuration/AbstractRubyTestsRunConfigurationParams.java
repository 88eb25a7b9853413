package org.jetbrains.plugins.ruby.ruby.run.configuration;

/**
 * Settings of a configuration that runs tests.
 */
public interface AbstractRubyTestsRunConfigurationParams extends AbstractRubyRunConfigurationParams {
  /**
   * What a test configuration runs: every matching file of a folder, one script, one test method
   * of a script, or a chosen set of files.
   */
  enum TestType {
    /**
     * Saved configurations store the constant's name, so renaming a constant breaks reading them.
     */
    ALL_IN_FOLDER,
    TEST_SCRIPT,
    TEST_METHOD,
    CUSTOM_SET_OF_FILES
  }
}
