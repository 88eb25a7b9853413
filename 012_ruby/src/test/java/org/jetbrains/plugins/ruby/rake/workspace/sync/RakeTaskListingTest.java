package org.jetbrains.plugins.ruby.rake.workspace.sync;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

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
  void argumentsAreNotPartOfTheNameAndOtherLinesAreSkipped() {
    List<RakeTaskInfo> tasks = RakeTasksManager.parseTaskList("""
      (in /tmp/project)
      rake db:rollback[step]   # Roll the schema back
      rake build               #
      """);
    assertEquals(List.of(new RakeTaskInfo("db:rollback", "Roll the schema back"), new RakeTaskInfo("build", null)), tasks);
  }
}
