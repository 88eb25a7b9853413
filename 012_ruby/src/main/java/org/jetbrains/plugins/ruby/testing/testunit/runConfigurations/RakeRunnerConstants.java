/*
 * Parameter names, environment variable names and keys, plus one mode value, used when launching
 * tests through a rake-based runner.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import org.jetbrains.annotations.NonNls;

public interface RakeRunnerConstants {
  @NonNls String RAKE_RSPEC_SPEC_OPTS_PARAM_NAME = "SPEC_OPTS";
  @NonNls String ORIGINAL_SDK_TEST_UNIT_PATH_KEY = "TEAMCIY_RAKE_TU_PATH";
  @NonNls String RUBY19_SDK_MINITEST_RUNNER_PATH_KEY = "TC_RUBY19_SDK_MINITEST_RUNNER_PATH_KEY";
  @NonNls String RUBYLIB_ENVIRONMENT_VARIABLE = "RUBYLIB";
  @NonNls String RAKERUNNER_USED_FRAMEWORKS_KEY = "TEAMCITY_RAKE_RUNNER_USED_FRAMEWORKS";
  @NonNls String RAKERUNNER_MODE_KEY = "TEAMCITY_RAKE_RUNNER_MODE";
  @NonNls String RAKERUNNER_MODE_IDEA = "idea";
}
