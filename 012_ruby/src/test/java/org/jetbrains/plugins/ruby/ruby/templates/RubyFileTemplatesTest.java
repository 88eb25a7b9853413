package org.jetbrains.plugins.ruby.ruby.templates;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.erb.actions.RubyCreateErbFileAction;
import org.jetbrains.plugins.ruby.ruby.actions.RubyCreateClassFileAction;
import org.jetbrains.plugins.ruby.testing.actions.RubyTestCreator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** The new-file actions write their files from the templates the plugin ships, named and filled with the name given. */
class RubyFileTemplatesTest {
  @TempDir Path dir;
  private Project project;
  private PsiDirectory directory;

  @BeforeEach
  void openProject() {
    ApplicationImpl.boot();
    project = ProjectOpening.openProjectBlocking(dir);
    directory = PsiManager.getInstance(project).findDirectory(LocalFileSystem.getInstance().findFileByNioFile(dir));
  }

  @AfterEach
  void closeProject() {
    ProjectManager.getInstance().closeProject(project);
  }

  @Test
  void newRubyClassModuleAndFileAreWrittenFromTheirTemplates() throws Exception {
    RubyCreateClassFileAction action = (RubyCreateClassFileAction)ActionManager.getInstance().getAction("RubyCreateClassFile");
    action.createFile("UserProfile", "Ruby Class", directory);
    action.createFile("Billing", "Ruby Module", directory);
    action.createFile("lib/tasks/setup", "Ruby File", directory);

    assertEquals("class UserProfile\nend\n", Files.readString(dir.resolve("UserProfile.rb")));
    assertEquals("module Billing\nend\n", Files.readString(dir.resolve("Billing.rb")));
    assertEquals("", Files.readString(dir.resolve("lib/tasks/setup.rb")));
  }

  @Test
  void newErbViewGetsTheErbExtension() throws Exception {
    RubyCreateErbFileAction action = (RubyCreateErbFileAction)ActionManager.getInstance().getAction("RubyCreateErbFile");
    action.createFile("app/views/users/show.html", "ERB File", directory);

    assertTrue(Files.isRegularFile(dir.resolve("app/views/users/show.html.erb")));
  }

  @Test
  void createdMinitestRuns() throws Exception {
    new RubyTestCreator.MyFileCreator(project, directory, "test/models/").createFile("UserTest", "Minitest");

    Path test = dir.resolve("test/models/UserTest.rb");
    assertTrue(Files.readString(test).contains("class UserTest < Minitest::Test"));
    assumeTrue(RubyTestProject.RUBY.canExecute(), "no /usr/bin/ruby");
    Process ruby = new ProcessBuilder(RubyTestProject.RUBY.getPath(), test.toString()).redirectErrorStream(true).start();
    String output = new String(ruby.getInputStream().readAllBytes());
    assertTrue(ruby.waitFor(60, TimeUnit.SECONDS));
    assertTrue(output.contains("1 runs, 0 assertions, 0 failures, 0 errors, 1 skips"), output);
  }
}
