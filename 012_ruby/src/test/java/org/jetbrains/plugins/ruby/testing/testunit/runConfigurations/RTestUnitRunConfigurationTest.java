/*
 * Runs test-unit configurations of a Ruby module against Minitest files and checks the summary
 * printed to the console. Each test opens a project whose Gemfile names minitest and makes a
 * configuration through moduleConfiguration. It sets the test type and its target, then runs the
 * configuration with RubyTestProject.run, which returns the console text. Three targets are
 * covered: a whole script, one method picked by a regex filter, and a folder scanned with the
 * default file mask.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;

import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams.TestType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A test-unit configuration of the Ruby module runs a Minitest file through the bundled runner script and shows its results. */
class RTestUnitRunConfigurationTest {
  private static final String GEMFILE = "source 'https://rubygems.org'\ngem 'minitest'\n";
  /**
   * SumTest holds one passing and one failing assertion, so a run of the whole class reports 2
   * runs, 2 assertions and 1 failure, while a run of test_sum alone reports 1 run and no failures.
   */
  private static final String SUM_TEST = "class SumTest < Minitest::Test\n" +
    "  def test_sum\n    assert_equal 42, 21 * 2\n  end\n\n" +
    "  def test_wrong_sum\n    assert_equal 5, 2 + 2\n  end\nend\n";

  /** A test-unit configuration of the project's module, made as the run manager makes one. */
  private static RunnerAndConfigurationSettings moduleConfiguration(RubyTestProject ruby, String name) {
    // Only the module is set here; each test then sets the test type and the script, method or
    // folder it targets.
    RunnerAndConfigurationSettings settings =
      RunManager.getInstance(ruby.project).createConfiguration(name, TestUnitRunConfigurationType.getInstance().getConfigurationFactories()[0]);
    ((RTestUnitRunConfiguration)settings.getConfiguration()).setModule(ruby.module);
    return settings;
  }

  @Test
  void testFileRunsAndReportsItsPassesAndFailures(@TempDir Path dir) throws Exception {
    // sum_test.rb requires test_helper by bare name, so this run passes only if the test folder is
    // on Ruby's load path when the script runs.
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of(
      "Gemfile", GEMFILE,
      "test/test_helper.rb", "require 'minitest/autorun'\n",
      "test/sum_test.rb", "require 'test_helper'\n\n" + SUM_TEST))) {
      RunnerAndConfigurationSettings settings = moduleConfiguration(ruby, "sum_test");
      RTestUnitRunConfiguration configuration = (RTestUnitRunConfiguration)settings.getConfiguration();
      configuration.setTestType(TestType.TEST_SCRIPT);
      configuration.setTestScriptPath(dir.resolve("test/sum_test.rb").toString());

      String console = RubyTestProject.run(settings);
      assertTrue(console.contains("SumTest#test_wrong_sum"), console);
      // Minitest writes "1 failures" with no singular form, and the text is matched exactly as
      // printed.
      assertTrue(console.contains("2 runs, 2 assertions, 1 failures, 0 errors"), console);
    }
  }

  @Test
  void methodRunRunsOnlyTheFilteredTestOfItsScript(@TempDir Path dir) throws Exception {
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of(
      "Gemfile", GEMFILE,
      "test/sum_test.rb", "require 'minitest/autorun'\n\n" + SUM_TEST))) {
      RunnerAndConfigurationSettings settings = moduleConfiguration(ruby, "test_sum");
      RTestUnitRunConfiguration configuration = (RTestUnitRunConfiguration)settings.getConfiguration();
      // As the producer sets up a method: the script path and the filter, no list of scripts.
      configuration.setTestScriptPath(dir.resolve("test/sum_test.rb").toString());
      configuration.setTestType(TestType.TEST_METHOD);
      // The regex is anchored at both ends and matches SumTest#test_sum and nothing longer; the
      // assertFalse below checks that test_wrong_sum never shows in the output.
      configuration.setTestMethodFilter("^SumTest#test_sum$");

      String console = RubyTestProject.run(settings);
      assertTrue(console.contains("1 runs, 1 assertions, 0 failures, 0 errors"), console);
      assertFalse(console.contains("test_wrong_sum"), console);
    }
  }

  @Test
  void allInFolderRunsTheFilesTheMaskMatches(@TempDir Path dir) throws Exception {
    // helper.rb raises as soon as it is loaded, so this run passes only if the default mask leaves
    // it out and loads just user_test.rb.
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of(
      "Gemfile", GEMFILE,
      "test/models/user_test.rb", "require 'minitest/autorun'\n\nclass UserTest < Minitest::Test\n  def test_name\n    assert true\n  end\nend\n",
      "test/support/helper.rb", "raise 'not a test file'\n"))) {
      RunnerAndConfigurationSettings settings = moduleConfiguration(ruby, "all");
      RTestUnitRunConfiguration configuration = (RTestUnitRunConfiguration)settings.getConfiguration();
      configuration.setTestType(TestType.ALL_IN_FOLDER);
      configuration.setTestsFolderPath(dir.resolve("test").toString());
      configuration.setTestFileMask(RTestUnitRunConfiguration.DEFAULT_TESTS_SEARCH_MASK);

      String console = RubyTestProject.run(settings);
      // One run means only UserTest was loaded; loading helper.rb would have ended the run with
      // its error instead.
      assertTrue(console.contains("1 runs, 1 assertions, 0 failures, 0 errors"), console);
    }
  }
}
