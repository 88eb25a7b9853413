package org.jetbrains.plugins.ruby.ruby.gem.facet;

import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.DirectoryProjectGenerator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.gem.application.wizard.GemWizardSettings;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** The registered new-gem generator fills the new project's folder with `bundle gem` and marks its test folder as a test root. */
class GemProjectGeneratorTest {
  @Test
  void newGemProjectHasItsTestRoot(@TempDir Path dir) throws Exception {
    // bundle gem needs a real ruby, so the test is skipped without one.
    assumeTrue(RubyTestProject.RUBY.canExecute(), "no /usr/bin/ruby");
    Path base = Files.createDirectories(dir.resolve("mygem"));
    ApplicationImpl.boot();
    // A project opened on a real folder, since bundle gem writes its files there.
    Project project = ProjectOpening.openProjectBlocking(base);
    // The SDK is added to the global table, so the finally block removes it.
    Sdk sdk = RubySdkType.getInstance().createAndAddLocalSdk(LocalFileSystem.getInstance().findFileByIoFile(RubyTestProject.RUBY),
                                                             RubySystemVersionManagerHandler.getInstance().createAdditionalData());
    try {
      // the SDK's gems (bundler among them), read in the background and stored on the event thread
      RubySdkGemLibraryManager.getInstance().refresh(false);
      // An empty task on the event thread waits out the work queued there, so the gems are stored
      // before the generator looks for bundler.
      ApplicationManager.getApplication().invokeAndWait(() -> {});
      VirtualFile baseDir = LocalFileSystem.getInstance().findFileByNioFile(base);
      // the module the new-project wizard makes for the folder
      Module module = ModuleManager.getInstance(project).newModule(base.resolve(".idea/mygem.iml").toString(), "RUBY_MODULE");
      ModuleRootManager.getInstance(module).addContentRoot(baseDir);
      GemWizardSettings settings = new GemWizardSettings();
      settings.setSdk(sdk);
      settings.setTestType(GemWizardSettings.TestType.MINITEST);
      // The generator comes from the extension point, so its registration is tested as well.
      GemProjectGenerator generator = ExtensionPointName.<DirectoryProjectGenerator<?>>create("com.intellij.directoryProjectGenerator")
        .findExtensionOrFail(GemProjectGenerator.class);

      // Generation runs on the event thread and starts bundle gem as a run in the project.
      ApplicationManager.getApplication().invokeAndWait(() -> generator.generateProject(project, baseDir, settings, module));
      // The first run content is taken to be the bundle gem process started just above.
      RunContentDescriptor run = ExecutionManagerImpl.getAllDescriptors(project).get(0);
      // Bundler's first-time questions (CI, changelog, linter), answered with Enter in the run's console;
      // its user settings go to the build's own folder (BUNDLE_USER_HOME in pom.xml), not the home folder
      try (var input = run.getProcessHandler().getProcessInput()) {
        // Closing the input after the answers sends end of input to the process, so a further
        // question cannot wait forever.
        input.write("\n\n\n".getBytes());
      }
      // Waits up to two minutes for the process to end.
      assertTrue(run.getProcessHandler().waitFor(120_000), "bundle gem did not finish");

      assertTrue(Files.isRegularFile(base.resolve("mygem.gemspec")));
      assertTrue(Files.isRegularFile(base.resolve("test/test_helper.rb")));
      // Only the test folder is a test root; no other folder of the new gem is.
      assertEquals(List.of(LocalFileSystem.getInstance().findFileByNioFile(base.resolve("test"))),
                   ModuleRootManager.getInstance(module).getSourceRoots(JavaSourceRootType.TEST_SOURCE));
      // RSpec's folder, not made for a Minitest gem, is a test root once it is there
      Files.createDirectories(base.resolve("spec"));
      // The new spec folder counts without any further call, giving two test roots: test and spec.
      assertEquals(2, ModuleRootManager.getInstance(module).getSourceRoots(JavaSourceRootType.TEST_SOURCE).size());
    }
    finally {
      // Runs even if generation failed, so no project and no SDK are left for later tests. The SDK
      // is removed in a write action.
      ProjectManager.getInstance().closeProject(project);
      WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(sdk));
    }
  }
}
