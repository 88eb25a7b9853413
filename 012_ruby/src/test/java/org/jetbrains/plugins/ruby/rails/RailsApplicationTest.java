package org.jetbrains.plugins.ruby.rails;

import com.intellij.execution.PsiLocation;
import com.intellij.execution.RunManager;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.projectView.RailsTreeStructureProvider;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfigurationType;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleManager;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyProgramRunner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.util.ProjectQueues;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * A folder holding a Rails application becomes a Ruby module with the Rails facet; its server runs bin/rails and its
 * migrations run as the db:migrate task.
 */
class RailsApplicationTest {
  @TempDir Path myDir;
  private Project myProject;
  private VirtualFile myApp;

  @BeforeEach
  void openProject() throws IOException {
    write("shop/Gemfile", "source \"https://rubygems.org\"\ngem \"rails\"\n");
    write("shop/config/application.rb", "module Shop\n  class Application < Rails::Application\n  end\nend\n");
    write("shop/config/environment.rb", "require_relative \"application\"\nRails.application.initialize!\n");
    write("shop/bin/rails", "puts \"#{ARGV.first} #{RUBY_VERSION} in #{Dir.pwd}\"\n");
    write("tool/Gemfile", "source \"https://rubygems.org\"\n");
    ApplicationImpl.boot();
    myProject = ProjectOpening.openProjectBlocking(myDir);
    myApp = LocalFileSystem.getInstance().findFileByNioFile(myDir.resolve("shop"));
  }

  @AfterEach
  void closeProject() {
    ProjectManager.getInstance().closeProject(myProject);
  }

  @Test
  void aRailsApplicationFolderGetsTheFacetAndAPlainGemFolderDoesNot() {
    VirtualFile tool = LocalFileSystem.getInstance().findFileByNioFile(myDir.resolve("tool"));
    RubyModuleManager.getInstance(myProject).unblacklistRootsAndAddModuleIfNecessary(List.of(myApp, tool));

    Module shop = ModuleManager.getInstance(myProject).findModuleByName("shop");
    assertTrue(RailsFacetUtil.hasRailsSupport(shop));
    assertEquals(myApp, RailsFacetUtil.getRailsAppHomeDir(shop));
    assertFalse(RailsFacetUtil.hasRailsSupport(ModuleManager.getInstance(myProject).findModuleByName("tool")));
  }

  @Test
  void theServerConfigurationMadeWithTheFacetRunsBinRailsServerInTheApplicationWithTheModuleSdk() throws Exception {
    Module shop = addRailsModuleWithRuby();
    Sdk sdk = ModuleRootManager.getInstance(shop).getSdk();
    try {
      ProjectQueues.getInstance(myProject).waitForExecutedInTests(RBundle.message("rails.facet.builder.run.configuration.server.creating"));
      RailsServerRunConfiguration server = (RailsServerRunConfiguration)RunManager.getInstance(myProject)
        .getConfigurationsList(RailsServerRunConfigurationType.getInstance()).get(0);
      assertSame(shop, server.getModule());

      ExecutionEnvironment environment = new ExecutionEnvironment(server, DefaultRunExecutor.getRunExecutorInstance(), myProject,
                                                                  new RubyProgramRunner());
      ProcessHandler handler = server.getState(DefaultRunExecutor.getRunExecutorInstance(), environment)
        .createCommandLineAndProcessHandler().getSecond();
      CapturingProcessAdapter output = new CapturingProcessAdapter();
      handler.addProcessListener(output);
      handler.startNotify();
      assertTrue(handler.waitFor(30_000), "bin/rails did not finish");
      assertEquals("server " + sdk.getVersionString().replaceAll("[^\\d.]*(\\d+\\.\\d+\\.\\d+).*", "$1") + " in " + myApp.getPath(),
                   output.getOutput().getStdout().trim(), output.getOutput().getStderr());
    }
    finally {
      WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(sdk));
    }
  }

  @Test
  void aMigrationFileGivesARunnableDbMigrateConfiguration() throws Exception {
    write("shop/Rakefile", "require_relative \"config/application\"\n");
    Path migration = write("shop/db/migrate/20240101000000_create_users.rb", "class CreateUsers < ActiveRecord::Migration[7.1]\nend\n");
    Module shop = addRailsModuleWithRuby();
    try {
      PsiFile file = file(LocalFileSystem.getInstance().findFileByNioFile(migration));
      ConfigurationContext context = ConfigurationContext.createEmptyContextForLocation(new PsiLocation<>(myProject, file));
      RakeRunConfiguration migrate = (RakeRunConfiguration)context.getConfigurationsFromContext().stream()
        .map(ConfigurationFromContext::getConfiguration).filter(RakeRunConfiguration.class::isInstance).findFirst().orElseThrow();

      assertEquals("db:migrate", migrate.getTaskName());
      assertSame(shop, migrate.getModule());
      assertEquals(myApp.getPath(), migrate.getWorkingDirectory());
      migrate.checkConfiguration();
    }
    finally {
      WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(ModuleRootManager.getInstance(shop).getSdk()));
    }
  }

  @Test
  void aFolderBelowTheApplicationsVendorFolderCanBeMarkedAsAVendorLibraryRoot() throws Exception {
    Files.createDirectories(myDir.resolve("shop/vendor/engine"));
    RubyModuleManager.getInstance(myProject).unblacklistRootsAndAddModuleIfNecessary(List.of(myApp));
    AnAction mark = ActionManager.getInstance().getAction("org.jetbrains.plugins.ruby.rails.MarkVendorLibraryRoot");
    PsiDirectory engine = FakePsi.answer(FakePsi.answer(FakePsi.element(PsiDirectory.class, "engine"), "getProject", myProject),
                                         "getVirtualFile", LocalFileSystem.getInstance().findFileByNioFile(myDir.resolve("shop/vendor/engine")));
    AnActionEvent event = AnActionEvent.createEvent(SimpleDataContext.builder().add(CommonDataKeys.PSI_ELEMENT, engine).build(),
                                                    new Presentation(), "ProjectViewPopup", ActionUiKind.NONE, null);
    mark.update(event);
    assertTrue(event.getPresentation().isVisible());
  }

  @Test
  void theProjectViewGetsTheRailsTreeStructureProviderMadeForTheProject() {
    List<TreeStructureProvider> providers =
      new ProjectExtensionPointName<TreeStructureProvider>("com.intellij.treeStructureProvider").getExtensions(myProject);
    assertTrue(providers.stream().anyMatch(RailsTreeStructureProvider.class::isInstance), providers.toString());
  }

  /** The Rails application's module, made as the project's modules are, with Debian's ruby as its SDK. */
  private Module addRailsModuleWithRuby() {
    assumeTrue(new File("/usr/bin/ruby").canExecute(), "no /usr/bin/ruby");
    RubyModuleManager.getInstance(myProject).unblacklistRootsAndAddModuleIfNecessary(List.of(myApp));
    Module shop = ModuleManager.getInstance(myProject).findModuleByName("shop");
    ModuleRootModificationUtil.setModuleSdk(shop, RubySdkType.getInstance().createAndAddLocalSdk(
      LocalFileSystem.getInstance().findFileByPath("/usr/bin/ruby"), RubySystemVersionManagerHandler.getInstance().createAdditionalData()));
    return shop;
  }

  /** The file as a parsed file that has no elements (nothing is parsed here). */
  private PsiFile file(VirtualFile virtualFile) {
    PsiFile file = FakePsi.answer(FakePsi.element(PsiFile.class, ""), "getVirtualFile", virtualFile);
    return FakePsi.answer(FakePsi.answer(file, "getProject", myProject), "getContainingFile", file);
  }

  private Path write(String relativePath, String text) throws IOException {
    Path file = myDir.resolve(relativePath);
    Files.createDirectories(file.getParent());
    return Files.writeString(file, text);
  }
}
