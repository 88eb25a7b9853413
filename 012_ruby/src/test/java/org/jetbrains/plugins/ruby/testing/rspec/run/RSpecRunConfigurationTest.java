package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;

import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams.TestType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** An RSpec configuration of the Ruby module runs a spec file with Debian's rspec and the plugin's formatter, which reports each example. */
class RSpecRunConfigurationTest {
  @Test
  void specFileReportsItsPassingAndFailingExamples(@TempDir Path dir) throws Exception {
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of(
      "Gemfile", "source 'https://rubygems.org'\ngem 'rspec'\n",
      "spec/sum_spec.rb", """
        RSpec.describe 'Sum' do
          it 'adds' do
            expect(21 * 2).to eq(42)
          end

          it 'is wrong' do
            expect(2 + 2).to eq(5)
          end
        end
        """))) {
      // The configuration is made by the run manager from the type's first factory, as a
      // user-created one would be, and is then pointed at the module, the file and the working
      // directory.
      RunnerAndConfigurationSettings settings =
        RunManager.getInstance(ruby.project).createConfiguration("sum_spec", RSpecRunConfigurationType.getInstance().getConfigurationFactories()[0]);
      RSpecRunConfiguration configuration = (RSpecRunConfiguration)settings.getConfiguration();
      configuration.setModule(ruby.module);
      configuration.setTestType(TestType.TEST_SCRIPT);
      configuration.setTestScriptPath(dir.resolve("spec/sum_spec.rb").toString());
      configuration.setWorkingDirectory(dir.toString());

      String console = RubyTestProject.run(settings);
      String spec = "file://" + dir.resolve("spec/sum_spec.rb");
      assertTrue(console.contains("##teamcity[testCount count='2']"), console);
      assertTrue(console.contains("##teamcity[testSuiteStarted name='Sum' locationHint='" + spec + ":1']"), console);
      assertTrue(console.contains("##teamcity[testStarted name='adds' locationHint='" + spec + ":2'"), console);
      assertTrue(console.contains("##teamcity[testFinished name='adds'"), console);
      assertTrue(console.contains("##teamcity[testStarted name='is wrong' locationHint='" + spec + ":6'"), console);
      // Inside a service message a newline is escaped as |n, so the two-line failure text
      // "expected: 5" and "got: 4" appears here on one line.
      assertTrue(console.contains("##teamcity[testFailed name='is wrong' message='expected: 5|n     got: 4"), console);
      assertTrue(console.contains("##teamcity[testFinished name='is wrong'"), console);
      assertTrue(console.contains("##teamcity[testSuiteFinished name='Sum']"), console);
      assertTrue(console.contains("2 examples, 1 failure"), console);
    }
  }
}
