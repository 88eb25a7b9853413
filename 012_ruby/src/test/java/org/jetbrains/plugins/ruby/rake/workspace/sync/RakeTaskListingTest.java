/*
 * Runs a real rake executable and checks how its task listing is parsed and how tasks are stored
 * and used. The first test lists a Rakefile's tasks, feeds the text to the parser and runs one
 * task. Others open a test project, wait for its tasks to appear as workspace entities tied to the
 * module, and check the task action, keymap group, Run Anything provider, configuration editor and
 * module cache that read them. Tests that need rake are skipped when the executable is absent. A
 * module's tasks are those of its module entity, as the bare-project test shows.
 */
package org.jetbrains.plugins.ruby.rake.workspace.sync;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.util.ExecUtil;
import com.intellij.ide.actions.runAnything.activity.RunAnythingAnActionProvider;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.keymap.KeymapExtension;
import com.intellij.openapi.keymap.impl.ui.Group;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Ref;
import com.intellij.platform.backend.workspace.WorkspaceModel;
import com.intellij.platform.workspace.jps.entities.ModuleEntity;
import com.intellij.platform.workspace.jps.entities.ModuleId;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.TextFieldWithAutoCompletionListProvider;
import com.intellij.ui.UiInterceptors;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import kotlin.Unit;
import kotlin.sequences.SequencesKt;
import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.rake.workspace.storage.ExtensionsKt;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntitySource;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntityType;
import org.jetbrains.plugins.ruby.ruby.actions.providers.actions.RakeActionProvider;
import org.jetbrains.plugins.ruby.tasks.rake.RakeAction;
import org.jetbrains.plugins.ruby.tasks.rake.RakeKeymapExtension;
import org.jetbrains.plugins.ruby.tasks.rake.RakeTaskModuleCache;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeTask;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationEditor;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The tasks of a Rakefile as Debian's rake lists them, read by the rake task loader's parser; one of them run. The stored
 * tasks are the module's: its task action, the keymap's Rake group, Run Anything and the task list of the configuration
 * editor find them.
 */
class RakeTaskListingTest {
  /**
   * Absolute path of the rake executable; each test that runs rake first assumes it is executable,
   * so a machine without it skips the test instead of failing.
   */
  private static final String RAKE = "/usr/bin/rake";

  /**
   * Runs rake with the given arguments in the given folder and waits for its exit code, stdout and
   * stderr.
   */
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

    // "--all" makes rake list tasks that have no description too, which the "undocumented"
    // assertion below depends on.
    ProcessOutput listing = rake(dir, "--all", "--tasks");
    // The stderr text is the failure message, so a rake error shows up in the report.
    assertEquals(0, listing.getExitCode(), listing.getStderr());
    // Only the stdout of the listing is parsed, so rake's messages on stderr cannot turn into
    // tasks.
    List<RakeTaskInfo> tasks = RakeTasksManager.parseTaskList(listing.getStdout());
    assertTrue(tasks.contains(new RakeTaskInfo("hello", "Say hello")), tasks.toString());
    // The task is declared with a [:version] argument, yet its parsed name is just "db:migrate".
    assertTrue(tasks.contains(new RakeTaskInfo("db:migrate", "Migrate the database")), tasks.toString());
    // A task without a desc line is parsed with a null description, not an empty one.
    assertTrue(tasks.contains(new RakeTaskInfo("undocumented", null)), tasks.toString());

    // Running a task proves the Rakefile works in this folder: the hello task writes hello.txt
    // into the work directory.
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
      // Polls every 200 ms for up to 90 s; the sleep sits in the update clause, so it comes after
      // each check. The loop ends as soon as any task entity exists, and the Rakefile declares
      // only greet, so the first one found is that task.
      for (long end = System.currentTimeMillis() + 90_000; greet == null && System.currentTimeMillis() < end; Thread.sleep(200)) {
        greet = SequencesKt.firstOrNull(WorkspaceModel.getInstance(ruby.project).getCurrentSnapshot().entities(RakeTaskEntity.class));
      }
      // A null here means that within the deadline the startup activity stored no task.
      assertNotNull(greet, "no tasks stored");
      assertEquals("greet", greet.getName());
      assertEquals("Greet someone", greet.getDescription());
      // A stored task carries the id of an action that is registered with the action manager.
      assertNotNull(ActionManager.getInstance().getAction(greet.getActionId()));

      // The configuration comes from the rake factory of the rake configuration type. Module,
      // task, arguments and work folder are then set on it by hand.
      RunnerAndConfigurationSettings settings = RunManager.getInstance(ruby.project)
        .createConfiguration("greet", ConfigurationTypeUtil.findConfigurationType(RakeRunConfigurationType.class).getRakeFactory());
      RakeRunConfiguration configuration = (RakeRunConfiguration)settings.getConfiguration();
      configuration.setModule(ruby.module);
      configuration.setTaskName(greet.getName());
      // The expected output needs "World" and "Hello" to fill name and greeting in the order the
      // task declares them, and MOOD=glad to reach the task as an environment variable.
      configuration.setTaskArgs("World Hello MOOD=glad");
      configuration.setWorkingDirectory(dir.toString());
      // Only the first output line is compared, so any later lines of the run are ignored.
      assertEquals("Hello, World! (glad)", RubyTestProject.run(settings).lines().findFirst().orElse(null));
    }
  }

  @Test
  void theStoredTasksAreTheModulesForItsTaskActionTheKeymapRunAnythingAndTheConfigurationEditor(@TempDir Path dir) throws Exception {
    assumeTrue(Files.isExecutable(Path.of(RAKE)));
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source 'https://rubygems.org'\ngem 'rake'\n", "Rakefile", """
      desc "Say hello"
      task :greet do
        puts "Hello from rake"
      end

      namespace :db do
        desc "Migrate the database"
        task :migrate
        desc "Seed the database"
        task :seed
      end
      """))) {
      // what the startup activity does at open, without its wait
      RakeTasksManager.getInstance(ruby.project).refresh(false);
      Module module = ruby.module;
      // Waits until the module's stored tasks number three; it gives null if that count is not
      // reached within the waitFor deadline.
      assertNotNull(waitFor(() -> SequencesKt.count(ExtensionsKt.getRakeTasks(module)) == 3 ? module : null), "the module has no tasks");
      // Namespaced tasks are stored under their full name with a colon.
      assertEquals(Set.of("greet", "db:migrate", "db:seed"), Set.copyOf(names(SequencesKt.toList(ExtensionsKt.getRakeTasks(module)))));

      // the task's registered action (registered once the tasks are stored) is shown for the module and, its dialog
      // accepted, runs rake greet
      AnAction action = waitFor(() -> ActionManager.getInstance().getAction("rake:greet"));
      // Answers the module and project data keys by their ids, and null for any other key. The
      // action, Run Anything and the configuration editor below read the module from this context.
      DataContext context = dataId -> PlatformCoreDataKeys.MODULE.getName().equals(dataId) ? module
                                      : CommonDataKeys.PROJECT.getName().equals(dataId) ? ruby.project : null;
      // The event wraps the context, so update and actionPerformed see the module and project.
      AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "test", context);
      // update fills the presentation, which is read on the next two lines.
      action.update(event);
      assertTrue(event.getPresentation().isVisible());
      assertTrue(event.getPresentation().isEnabled());
      // Closes any dialog wrapper with the OK code as soon as it is shown, in place of the user
      // accepting the dialog the action opens.
      UiInterceptors.register(new UiInterceptors.UiInterceptor<>(DialogWrapper.class) {
        @Override
        protected void doIntercept(DialogWrapper dialog) {
          dialog.close(DialogWrapper.OK_EXIT_CODE);
        }
      });
      // The interceptor is cleared in finally, so a failing action does not leave it to close
      // dialogs in later tests.
      try {
        action.actionPerformed(event);
      }
      finally {
        UiInterceptors.clear();
      }
      // Takes the first run descriptor of the project; the test has started nothing else in it, so
      // this is the rake greet run.
      RunContentDescriptor run = waitFor(() -> ExecutionManagerImpl.getAllDescriptors(ruby.project).stream().findFirst().orElse(null));
      assertNotNull(run, "rake greet did not start");
      // Waits up to 60 s and gives false if the process has not ended by then.
      assertTrue(run.getProcessHandler().waitFor(60_000), "rake greet did not finish");
      ConsoleViewImpl console = (ConsoleViewImpl)run.getExecutionConsole();
      // The console may get the output after the process has ended, so its text is polled, not
      // read once.
      assertNotNull(waitFor(() -> console.getText().contains("Hello from rake") ? console : null), console.getText());

      // the keymap's Rake group: the task, and the db namespace as a subgroup of its two tasks
      RakeKeymapExtension keymap = ExtensionPointName.<KeymapExtension>create("com.intellij.keymapExtension").getExtensionList().stream()
        .filter(RakeKeymapExtension.class::isInstance).map(RakeKeymapExtension.class::cast).findFirst().orElseThrow();
      // The keymap's Rake group is built from the project's stored tasks.
      Group rake = (Group)keymap.createGroup(null, ruby.project);
      assertNotNull(rake);
      // The two children are the greet action id and the db subgroup; the db tasks are inside that
      // subgroup, not at the top.
      assertEquals(2, rake.getSize(), rake.getChildren().toString());
      assertTrue(rake.getChildren().contains("rake:greet"), rake.getChildren().toString());
      // The db subgroup is the only child that is itself a group.
      Group db = rake.getChildren().stream().filter(Group.class::isInstance).map(Group.class::cast).findFirst().orElseThrow();
      assertEquals("db", db.getName());
      // Inside the subgroup, the action ids keep the full "rake:db:" prefix.
      assertEquals(Set.of("rake:db:migrate", "rake:db:seed"), Set.copyOf(db.getChildren()));

      // Run Anything's registered rake provider finds "rake greet"
      RakeActionProvider runAnything = ExtensionPointName.<RunAnythingAnActionProvider<?>>create("com.intellij.runAnything.executionProvider")
        .getExtensionList().stream().filter(RakeActionProvider.class::isInstance).map(RakeActionProvider.class::cast).findFirst().orElseThrow();
      // The query text "rake greet" resolves to a task action whose task name is greet.
      RakeAction greet = runAnything.findMatchingValue(context, "rake greet");
      assertNotNull(greet);
      assertEquals("greet", greet.getTaskName());
      // The bare prefix "rake" gives one value per stored task, three here.
      assertEquals(3, runAnything.getValues(context, "rake").size());

      // the task list of the rake configuration editor's task field, and the module's task cache
      Ref<TextFieldWithAutoCompletion> field = new Ref<>();
      Ref<TextFieldWithAutoCompletionListProvider<RakeTaskEntity>> tasks = new Ref<>();
      // The factory fills both refs: the task name field and its completion list provider.
      RakeRunConfigurationEditor.createRakeTaskNamesComponent(ruby.project, field, tasks);
      // Loads the module's tasks into the provider; before this call it has no module to take them
      // from.
      RakeRunConfigurationEditor.updateTasksListOnModuleChanged(module, tasks.get());
      // The prefix "db" keeps only the two db tasks, in this order; the empty prefix on the next
      // line keeps all three.
      assertEquals(List.of("db:migrate", "db:seed"), names(tasks.get().getItems("db")));
      assertEquals(3, tasks.get().getItems("").size());
      List<String> cached = new ArrayList<>();
      // The module's task cache holds the same three tasks as the stored entities.
      for (RakeTask task : RakeTaskModuleCache.getInstance(module).getRakeTaskCmdsList()) cached.add(task.getName());
      assertEquals(Set.of("greet", "db:migrate", "db:seed"), Set.copyOf(cached));
    }
  }

  @Test
  void aModuleIsAModuleEntityOfItsNameWhileItIsInTheProjectAndItsTasksAreThoseOfThatEntity(@TempDir Path dir) {
    // A bare project with no Rakefile or rake run; only the workspace model is used.
    ApplicationImpl.boot();
    Project project = new ProjectImpl(dir);
    WorkspaceModel model = WorkspaceModel.getInstance(project);
    Module app = ModuleManager.getInstance(project).newModule(dir.resolve("app.iml").toString(), "RUBY_MODULE");
    Module tool = ModuleManager.getInstance(project).newModule(dir.resolve("tool.iml").toString(), "RUBY_MODULE");
    // A module gets a module entity named after its .iml file without the extension, "app.iml"
    // giving "app".
    assertEquals("app", model.getCurrentSnapshot().resolve(new ModuleId("app")).getName());
    // Exactly one module entity exists for each of the two modules.
    assertEquals(2, SequencesKt.count(model.getCurrentSnapshot().entities(ModuleEntity.class)));

    // Stores a task entity tied by id to the "app" module entity directly, in the same way the
    // task sync stores them.
    model.updateProjectModel("test", storage -> {
      storage.addEntity(RakeTaskEntityType.INSTANCE.invoke(new ModuleId("app"), "build", RakeTaskEntitySource.INSTANCE, null));
      return Unit.INSTANCE;
    });
    // The task is found through the app module's entity only; the tool module sees none.
    assertEquals(List.of("build"), names(SequencesKt.toList(ExtensionsKt.getRakeTasks(app))));
    assertEquals(0, SequencesKt.count(ExtensionsKt.getRakeTasks(tool)));

    // Disposing the module removes its entity; the lookup through the stale module then finds no
    // tasks, while the other module's entity stays.
    ModuleManager.getInstance(project).disposeModule(app);
    assertNull(model.getCurrentSnapshot().resolve(new ModuleId("app")));
    assertEquals(0, SequencesKt.count(ExtensionsKt.getRakeTasks(app)));
    assertNotNull(model.getCurrentSnapshot().resolve(new ModuleId("tool")));
  }

  /**
   * Task names in the order of the given list.
   */
  private static List<String> names(List<? extends RakeTaskEntity> tasks) {
    return tasks.stream().map(RakeTaskEntity::getName).toList();
  }

  /**
   * Calls the supplier every 100 ms for up to 60 s until it gives a non-null value. It then calls
   * it once more and returns that result, which is null on timeout, so the supplier must be safe
   * to call repeatedly.
   */
  private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 60_000; value.get() == null && System.currentTimeMillis() < end; ) Thread.sleep(100);
    return value.get();
  }

  @Test
  void argumentsAreNotPartOfTheNameAndOtherLinesAreSkipped() {
    // The "(in …)" line is not a task line, so it is skipped. "[step]" is cut from the name, and a
    // bare "#" with no text after it gives a null description.
    List<RakeTaskInfo> tasks = RakeTasksManager.parseTaskList("""
      (in /tmp/project)
      rake db:rollback[step]   # Roll the schema back
      rake build               #
      """);
    assertEquals(List.of(new RakeTaskInfo("db:rollback", "Roll the schema back"), new RakeTaskInfo("build", null)), tasks);
  }
}
