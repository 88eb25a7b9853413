/*
 * Drives the plugin's new-file actions and dialogs on a real opened project, then reads the files
 * they write from disk. Each test opens a project on its own temporary folder and closes it
 * afterwards. Actions are looked up by their registered ids and called with a template name and a
 * target PSI directory. Dialogs are answered through UI interceptors, which are registered before
 * the dialog is shown. The last test runs the created Minitest file with the system ruby when it
 * is present.
 */
package org.jetbrains.plugins.ruby.ruby.templates;

import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.ui.UiInterceptors;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.erb.actions.RubyCreateErbFileAction;
import org.jetbrains.plugins.ruby.rails.templates.RailsCreateViewFileDialog;
import org.jetbrains.plugins.ruby.ruby.actions.RubyCreateClassFileAction;
import org.jetbrains.plugins.ruby.testing.actions.RubyTestCreator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** The new-file actions write their files from the templates the plugin ships, named and filled with the name given. */
class RubyFileTemplatesTest {
  /**
   * A fresh folder per test; the project root and every written file live under it.
   */
  @TempDir Path dir;
  private Project project;
  private PsiDirectory directory;

  @BeforeEach
  void openProject() {
    ApplicationImpl.boot();
    project = ProjectOpening.openProjectBlocking(dir);
    // The PSI directory of the project root, which the actions write into.
    directory = PsiManager.getInstance(project).findDirectory(LocalFileSystem.getInstance().findFileByNioFile(dir));
  }

  @AfterEach
  void closeProject() {
    // Runs even when a test fails, so no project stays open into the next test.
    ProjectManager.getInstance().closeProject(project);
  }

  @Test
  void newRubyClassModuleAndFileAreWrittenFromTheirTemplates() throws Exception {
    RubyCreateClassFileAction action = (RubyCreateClassFileAction)ActionManager.getInstance().getAction("RubyCreateClassFile");
    // The second argument is the template name; the three calls use the class, module and
    // plain-file templates.
    action.createFile("UserProfile", "Ruby Class", directory);
    action.createFile("Billing", "Ruby Module", directory);
    action.createFile("lib/tasks/setup", "Ruby File", directory);

    // The class name is turned into snake case for the file name, so UserProfile becomes
    // user_profile.rb.
    assertEquals("class UserProfile\nend\n", Files.readString(dir.resolve("user_profile.rb")));
    assertEquals("module Billing\nend\n", Files.readString(dir.resolve("billing.rb")));
    // A slash in the name creates the folders, and the plain Ruby file template writes an empty
    // file.
    assertEquals("", Files.readString(dir.resolve("lib/tasks/setup.rb")));
  }

  /** The registered action on a folder asks for the class in its dialog and writes its file; cancelled, it writes nothing. */
  @Test
  void newRubyClassActionWritesTheClassAskedFor() throws Exception {
    // The lib folder has to exist on disk before a PSI directory can be found for it.
    PsiDirectory lib = PsiManager.getInstance(project).findDirectory(LocalFileSystem.getInstance().findFileByNioFile(Files.createDirectories(dir.resolve("lib"))));
    AnAction action = ActionManager.getInstance().getAction("RubyCreateClassFile");
    // The data context gives only the project and an IDE view pointing at lib, which is the folder
    // the action writes into.
    AnActionEvent event = AnActionEvent.createEvent(action, SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project)
      .add(LangDataKeys.IDE_VIEW, () -> new PsiDirectory[]{lib}).build(), null, "", ActionUiKind.NONE, null);
    UiInterceptors.register(new UiInterceptors.UiInterceptor<>(CreateFileFromTemplateDialog.class) {
      @Override
      protected void doIntercept(CreateFileFromTemplateDialog dialog) {
        // The dialog is given the name and the class kind, as a user would enter and pick them.
        dialog.answer("Admin::User", RBundle.message("dialog.kind.class1"));
      }
    });
    action.actionPerformed(event);
    // The namespace becomes a folder, so Admin::User is written to lib/admin/user.rb.
    assertEquals("class Admin::User\nend\n", Files.readString(dir.resolve("lib/admin/user.rb")));

    action.actionPerformed(event);
    try (Stream<Path> files = Files.walk(dir.resolve("lib"))) {
      // Files.walk counts the start folder too: lib, lib/admin and user.rb make 3, so the second
      // run added nothing.
      assertEquals(3, files.count());
    }
  }

  /**
   * The Rails new-view dialog writes the chosen kind's view under the suggested name; cancelled, or with a name the
   * validator refuses for the kind, it writes nothing.
   */
  @Test
  void newFileDialogCreatesTheChosenKindsFileOnOkOnly() throws Exception {
    Files.createDirectories(dir.resolve("config"));
    // The project gets a config/application.rb that defines a Rails application.
    Files.writeString(dir.resolve("config/application.rb"), "module Shop\n  class Application < Rails::Application\n  end\nend\n");
    Files.createDirectories(dir.resolve("app/views/users"));
    var root = LocalFileSystem.getInstance().findFileByNioFile(dir);

    answer(dialog -> {
      // The text kind is chosen, so the view gets the .text.erb extension under the suggested name
      // show.
      dialog.myKindComboBox.setSelectedItem(RBundle.message("rails.viewFileTemplate.kind.text"));
      dialog.clickDefaultButton();
    });
    // The interceptor must be registered before show, which opens the dialog and so triggers it.
    RailsCreateViewFileDialog.builder(project, "app/views/users/show").show(null, RailsCreateViewFileDialog.fileCreator(project, root), file -> {});
    Path view = dir.resolve("app/views/users/show.text.erb");
    assertTrue(Files.isRegularFile(view));

    // The edit view's dialog is cancelled, so no edit view appears.
    answer(RubyCreateFileFromTemplateDialog::doCancelAction);
    RailsCreateViewFileDialog.builder(project, "app/views/users/edit").show(null, RailsCreateViewFileDialog.fileCreator(project, root), file -> {});
    answer(dialog -> {
      // The validator of the test creator refuses this name, so OK writes nothing and no test
      // folder is made.
      dialog.myNameField.setText("user test");
      dialog.clickDefaultButton();
    });
    RubyCreateFileFromTemplateDialog.builder(project).setInputValidator(RubyTestCreator.INPUT_VALIDATOR).addKind("Minitest", null, "Minitest")
      .show(null, new RubyTestCreator.MyFileCreator(project, directory, "test/"), file -> {});
    try (Stream<Path> views = Files.list(dir.resolve("app/views/users"))) {
      // Only the show view is in the users folder, which proves the cancelled and refused dialogs
      // wrote nothing.
      assertEquals(List.of(view), views.toList());
    }
    assertFalse(Files.exists(dir.resolve("test")));
  }

  private static void answer(Consumer<RubyCreateFileFromTemplateDialog> answer) {
    // Each call registers one answer for the next dialog of this type, so answers go in the order
    // the dialogs open.
    UiInterceptors.register(new UiInterceptors.UiInterceptor<>(RubyCreateFileFromTemplateDialog.class) {
      @Override
      protected void doIntercept(RubyCreateFileFromTemplateDialog dialog) {
        answer.accept(dialog);
      }
    });
  }

  @Test
  void newErbViewGetsTheErbExtension() throws Exception {
    RubyCreateErbFileAction action = (RubyCreateErbFileAction)ActionManager.getInstance().getAction("RubyCreateErbFile");
    // The name already ends in .html, and the action adds .erb after it.
    action.createFile("app/views/users/show.html", "ERB File", directory);

    assertTrue(Files.isRegularFile(dir.resolve("app/views/users/show.html.erb")));
  }

  @Test
  void createdMinitestRuns() throws Exception {
    // The creator writes under test/models/ in the project root.
    new RubyTestCreator.MyFileCreator(project, directory, "test/models/").createFile("UserTest", "Minitest");

    // UserTest becomes user_test.rb.
    Path test = dir.resolve("test/models/user_test.rb");
    assertTrue(Files.readString(test).contains("class UserTest < Minitest::Test"));
    // The template content is checked first, so only the run is skipped without the interpreter.
    assumeTrue(RubyTestProject.RUBY.canExecute(), "no /usr/bin/ruby");
    // Stderr is merged into stdout, so one read captures Minitest's whole report.
    Process ruby = new ProcessBuilder(RubyTestProject.RUBY.getPath(), test.toString()).redirectErrorStream(true).start();
    // The output is read to its end before waiting, so the process cannot block on a full pipe.
    String output = new String(ruby.getInputStream().readAllBytes());
    assertTrue(ruby.waitFor(60, TimeUnit.SECONDS));
    // The template's one test runs and is counted as skipped, with no failures or errors.
    assertTrue(output.contains("1 runs, 0 assertions, 0 failures, 0 errors, 1 skips"), output);
  }
}
