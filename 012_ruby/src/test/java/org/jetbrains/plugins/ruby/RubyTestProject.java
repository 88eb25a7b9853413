package org.jetbrains.plugins.ruby;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.plugins.ruby.gem.bundler.actions.AbstractBundlerAction;
import org.jetbrains.plugins.ruby.gem.bundler.actions.BundlerService;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleTypeBase;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * A project folder a test writes, opened as the launcher opens it: its startup activities start, the module manager
 * makes a Ruby module of the folder with the Gemfile (the test answers yes when asked), and the module gets Debian's
 * ruby as its SDK, set up from the interpreter, with its gems read. Closing it closes the project and drops the SDK.
 */
public final class RubyTestProject implements AutoCloseable {
  /**
   * Tests are skipped, not failed, when this file is missing or not executable.
   */
  public static final File RUBY = new File("/usr/bin/ruby");

  public final Project project;
  public final Module module;
  public final Sdk sdk;

  private RubyTestProject(Project project, Module module, Sdk sdk) {
    this.project = project;
    this.module = module;
    this.sdk = sdk;
  }

  /** Writes the files (path in the folder to text; a Gemfile among them) and opens the folder; skips the test without Debian's ruby. */
  public static RubyTestProject open(Path dir, Map<String, String> files) throws IOException {
    RubyTestProject ruby = openWithoutSdk(dir, files);
    // Changing a module's SDK modifies the project model, so it must run in a write action.
    WriteAction.run(() -> RModuleUtil.getInstance().changeModuleSdk(ruby.sdk, ruby.module));
    return ruby;
  }

  /** As {@link #open}, with Debian's ruby an SDK that is not yet the module's. */
  public static RubyTestProject openWithoutSdk(Path dir, Map<String, String> files) throws IOException {
    assumeTrue(RUBY.canExecute(), "no /usr/bin/ruby");
    for (Map.Entry<String, String> file : files.entrySet()) {
      // Parent folders are made first, so keys like "lib/a.rb" work. Existing folders are fine,
      // and an existing file is overwritten.
      Files.createDirectories(dir.resolve(file.getKey()).getParent());
      Files.writeString(dir.resolve(file.getKey()), file.getValue());
    }
    ApplicationImpl.boot();
    // Every dialog answers OK, so the module manager's question is accepted. The previous answer
    // is restored in finally even if the wait throws.
    TestDialog previous = TestDialogManager.setTestDialog(TestDialog.OK);
    Project project = ProjectOpening.openProjectBlocking(dir);
    try {
      // the module manager's startup activity asks on the event thread whether to make the module
      for (long end = System.currentTimeMillis() + 30_000; ModuleManager.getInstance(project).getModules().length == 0 && System.currentTimeMillis() < end; ) {
        // An empty event-thread task returns only after everything queued before it has run. After
        // 30 seconds the loop gives up and the assertion below decides.
        ApplicationManager.getApplication().invokeAndWait(() -> {});
      }
    }
    finally {
      TestDialogManager.setTestDialog(previous);
    }
    Module[] modules = ModuleManager.getInstance(project).getModules();
    // Exactly one module is expected: the folder with the Gemfile.
    assertEquals(1, modules.length);
    // The SDK is added only after the module exists and is not assigned to it here.
    return new RubyTestProject(project, modules[0], addSystemRubySdk());
  }

  /**
   * A new project as the new-project wizard makes one before its generator fills the folder: the empty folder (made
   * here) opened as a project with one Ruby module, named after the folder, whose content root it is; Debian's ruby is
   * an SDK with its gems read, which the wizard's page offers, not yet the module's. Skips the test without Debian's ruby.
   */
  public static RubyTestProject openNew(Path dir) throws IOException {
    assumeTrue(RUBY.canExecute(), "no /usr/bin/ruby");
    Files.createDirectories(dir);
    ApplicationImpl.boot();
    Project project = ProjectOpening.openProjectBlocking(dir);
    Module module = WriteAction.compute(() -> {
      // The module file goes under .idea and is named after the folder, so "/tmp/p" gives
      // "/tmp/p/.idea/p.iml".
      Module added = ModuleManager.getInstance(project).newModule(dir.resolve(".idea").resolve(dir.getFileName() + ".iml").toString(),
                                                                   RubyModuleTypeBase.RUBY_MODULE);
      // The folder becomes the module's only content root.
      ModuleRootModificationUtil.addContentRoot(added, LocalFileSystem.getInstance().findFileByNioFile(dir));
      return added;
    });
    return new RubyTestProject(project, module, addSystemRubySdk());
  }

  /** Debian's ruby as an SDK, set up from the interpreter, with its gems read. */
  private static Sdk addSystemRubySdk() {
    // Added to the global SDK table; close removes it again so later tests do not see it.
    Sdk sdk = RubySdkType.getInstance().createAndAddLocalSdk(LocalFileSystem.getInstance().findFileByIoFile(RUBY),
                                                             RubySystemVersionManagerHandler.getInstance().createAdditionalData());
    // the SDK's gems, which the table listener reads in the background once the SDK is added
    RubySdkGemLibraryManager.getInstance().refresh(false);
    // it stores them on the event thread: wait for that
    ApplicationManager.getApplication().invokeAndWait(() -> {});
    return sdk;
  }

  /** Runs the configuration as its registered runner does and returns what its console shows. */
  public static String run(RunnerAndConfigurationSettings settings) throws ExecutionException {
    ExecutionEnvironment environment = ExecutionEnvironmentBuilder.create(DefaultRunExecutor.getRunExecutorInstance(), settings).build();
    // The state is executed directly to get hold of its console.
    ExecutionResult result = environment.getRunProfile().getState(environment.getExecutor(), environment).execute(environment.getExecutor(), environment.getRunner());
    // Nothing else starts the handler here, and its output reaches listeners only after
    // startNotify.
    result.getProcessHandler().startNotify();
    // Waits at most a minute; a run still going fails the test.
    assertTrue(result.getProcessHandler().waitFor(60_000), "the run did not finish");
    // The cast requires the configuration's console to be a ConsoleViewImpl.
    return ((ConsoleViewImpl)result.getExecutionConsole()).getText();
  }

  /** Runs the registered Bundler install action with the option the user keeps for it, {@code --local} (no gem is fetched), to its end. */
  public void bundleInstallLocally() throws Exception {
    assumeTrue(new File("/usr/bin/bundle").canExecute(), "no /usr/bin/bundle");
    // Default arguments must be switched on for the "--local" below to be passed.
    BundlerService.getInstance(project).setUseDefaultArguments(true);
    BundlerService.getInstance(project).setDefaultArguments("--local");
    AnAction install = ActionManager.getInstance().getAction("org.jetbrains.plugins.ruby.gem.bundler.actions.RunBundlerInstallAction");
    AnActionEvent event = AnActionEvent.createEvent(install, SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build(), null, "",
                                                    ActionUiKind.NONE, null);
    install.update(event);
    // The action must be enabled for this project, or performing it would prove nothing.
    assertTrue(event.getPresentation().isEnabled());
    // Reset before performing, so the wait sees this run's end and not an earlier one.
    AbstractBundlerAction.resetBundleActionFinishedState();
    install.actionPerformed(event);
    AbstractBundlerAction.awaitBundleActionFinished();
    // Lets event-thread work the action queued finish before the test reads results.
    ApplicationManager.getApplication().invokeAndWait(() -> {});
  }

  @Override
  public void close() {
    ProjectManager.getInstance().closeProject(project);
    // The SDK table is changed, so this runs in a write action, after the project is closed.
    WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(sdk));
  }
}
