package org.jetbrains.plugins.ruby.rake.workspace.sync;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.platform.backend.workspace.WorkspaceModel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import kotlin.sequences.SequencesKt;
import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** The tasks of a Rakefile as Debian's rake lists them, read by the rake task loader's parser; one of them run. */
class RakeTaskListingTest {
  private static final String RAKE = "/usr/bin/rake";

  private static ProcessOutput rake(Path dir, String... args) throws Exception {
    return ExecUtil.execAndGetOutput(new GeneralCommandLine(RAKE).withParameters(args).withWorkDirectory(dir.toString()));
  }

  @Test
  void listsTheRakefileTasksAndRunsOne(@TempDir Path dir) throws Exception {
    assumeTrue(Files.isExecutable(Path.of(RAKE)));
    Files.writeString(dir.resolve("Rakefile"), """
      desc "Say hello"
      task :hello do
        File.write("hello.txt", "hello from rake")
      end

      namespace :db do
        desc "Migrate the database"
        task :migrate, [:version] do
        end
      end

      task :undocumented
      """);

    ProcessOutput listing = rake(dir, "--all", "--tasks");
    assertEquals(0, listing.getExitCode(), listing.getStderr());
    List<RakeTaskInfo> tasks = RakeTasksManager.parseTaskList(listing.getStdout());
    assertTrue(tasks.contains(new RakeTaskInfo("hello", "Say hello")), tasks.toString());
    assertTrue(tasks.contains(new RakeTaskInfo("db:migrate", "Migrate the database")), tasks.toString());
    assertTrue(tasks.contains(new RakeTaskInfo("undocumented", null)), tasks.toString());

    ProcessOutput run = rake(dir, "hello");
    assertEquals(0, run.getExitCode(), run.getStderr());
    assertEquals("hello from rake", Files.readString(dir.resolve("hello.txt")));
  }

  @Test
  void atOpenTheTasksAreStoredAndOneRunsWithArguments(@TempDir Path dir) throws Exception {
    assumeTrue(Files.isExecutable(Path.of(RAKE)));
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source 'https://rubygems.org'\ngem 'rake'\n", "Rakefile", """
      desc "Greet someone"
      task :greet, [:name, :greeting] do |task, args|
        puts "#{args[:greeting]}, #{args[:name]}! (#{ENV['MOOD']})"
      end
      """))) {
      // the startup activity lists them a while after the open
      RakeTaskEntity greet = null;
      for (long end = System.currentTimeMillis() + 90_000; greet == null && System.currentTimeMillis() < end; Thread.sleep(200)) {
        greet = SequencesKt.firstOrNull(WorkspaceModel.getInstance(ruby.project).getCurrentSnapshot().entities(RakeTaskEntity.class));
      }
      assertNotNull(greet, "no tasks stored");
      assertEquals("greet", greet.getName());
      assertEquals("Greet someone", greet.getDescription());
      assertNotNull(ActionManager.getInstance().getAction(greet.getActionId()));

      RunnerAndConfigurationSettings settings = RunManager.getInstance(ruby.project)
        .createConfiguration("greet", ConfigurationTypeUtil.findConfigurationType(RakeRunConfigurationType.class).getRakeFactory());
      RakeRunConfiguration configuration = (RakeRunConfiguration)settings.getConfiguration();
      configuration.setModule(ruby.module);
      configuration.setTaskName(greet.getName());
      configuration.setTaskArgs("World Hello MOOD=glad");
      configuration.setWorkingDirectory(dir.toString());
      assertEquals("Hello, World! (glad)", RubyTestProject.run(settings).lines().findFirst().orElse(null));
    }
  }

  @Test
  void argumentsAreNotPartOfTheNameAndOtherLinesAreSkipped() {
    List<RakeTaskInfo> tasks = RakeTasksManager.parseTaskList("""
      (in /tmp/project)
      rake db:rollback[step]   # Roll the schema back
      rake build               #
      """);
    assertEquals(List.of(new RakeTaskInfo("db:rollback", "Roll the schema back"), new RakeTaskInfo("build", null)), tasks);
  }
}
