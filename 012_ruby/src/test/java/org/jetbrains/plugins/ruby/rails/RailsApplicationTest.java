/*
 * Opens a temporary folder laid out as a small Rails application through RubyTestProject and
 * checks one feature per test. The features are the Rails facet and application home, the facet's
 * server configuration, db:migrate from a migration file, the vendor library root action, the
 * project view's tree structure provider, the Rails console and the generators. SHOP's bin/rails
 * starts IRB for console and otherwise prints its first argument, RUBY_VERSION and the working
 * directory, so a run's output shows how it was started. Tests that run the application use
 * openWithRailsPathGem, which adds rails as a local path gem and makes the locked gems the
 * module's.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.execution.PsiLocation;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.projectView.RailsTreeStructureProvider;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfigurationType;
import org.jetbrains.plugins.ruby.rails.workspace.sync.RailsGeneratorsManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleManager;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.util.ProjectQueues;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A project folder holding a Rails application, opened as the launcher opens it: its module gets the Rails facet; the
 * server runs bin/rails, a migration runs as the db:migrate task, a vendor folder can be marked as a library root, the
 * Rails console runs bin/rails console with the console helper script, the generators are listed and run by bin/rails.
 */
class RailsApplicationTest {
  /**
   * The empty gemspec only makes vendor/engine a folder for the library-root test. The migration's
   * timestamped name is the file the migration test looks up.
   */
  private static final Map<String, String> SHOP = Map.of(
    "Gemfile", "source \"https://rubygems.org\"\ngem \"rails\"\n",
    "Rakefile", "require_relative \"config/application\"\n",
    "config/application.rb", "module Shop\n  class Application < Rails::Application\n  end\nend\n",
    "config/environment.rb", "require_relative \"application\"\nRails.application.initialize!\n",
    "bin/rails", "if ARGV.first == \"console\"\n  ARGV.shift\n  IRB.start\nelse\n  puts \"#{ARGV.first} #{RUBY_VERSION} in #{Dir.pwd}\"\nend\n",
    "db/migrate/20240101000000_create_users.rb", "class CreateUsers < ActiveRecord::Migration[7.1]\nend\n",
    "vendor/engine/engine.gemspec", "");

  /**
   * Each test gets a fresh folder, and file resolves paths against it. Tests with a rails
   * parameter get a second folder for the gem.
   */
  @TempDir Path myDir;

  @Test
  void theApplicationsModuleHasTheRailsFacetAfterOpenAndAPlainGemFolderGetsNone() throws Exception {
    try (RubyTestProject shop = RubyTestProject.open(myDir, SHOP)) {
      assertTrue(RailsFacetUtil.hasRailsSupport(shop.module));
      // The application's home is expected to be the project folder itself.
      assertEquals(file(""), RailsFacetUtil.getRailsAppHomeDir(shop.module));

      Files.createDirectories(myDir.resolve("tool"));
      Files.writeString(myDir.resolve("tool/Gemfile"), "source \"https://rubygems.org\"\n");
      // tool holds only a Gemfile. Adding it makes a module named after the folder, which is
      // expected to get no Rails facet.
      RubyModuleManager.getInstance(shop.project).unblacklistRootsAndAddModuleIfNecessary(List.of(file("tool")));
      assertFalse(RailsFacetUtil.hasRailsSupport(ModuleManager.getInstance(shop.project).findModuleByName("tool")));
    }
  }

  @Test
  void theServerConfigurationMadeWithTheFacetRunsBinRailsServerInTheApplicationWithTheModuleSdk(@TempDir Path rails) throws Exception {
    try (RubyTestProject shop = openWithRailsPathGem(rails, SHOP)) {
      // Waits for the queued task named by this message, which creates the server configuration;
      // without the wait, the list below may still be empty.
      ProjectQueues.getInstance(shop.project).waitForExecutedInTests(RBundle.message("rails.facet.builder.run.configuration.server.creating"));
      RunnerAndConfigurationSettings server =
        RunManager.getInstance(shop.project).getConfigurationSettingsList(RailsServerRunConfigurationType.getInstance()).get(0);

      // bin/rails prints "<first argument> <Ruby version> in <working directory>". The first line
      // therefore shows that it ran with "server" under the module's SDK and inside the
      // application folder.
      assertEquals("server " + RubyVersionUtil.getShortVersion(shop.sdk.getVersionString()) + " in " + file("").getPath(),
                   RubyTestProject.run(server).lines().findFirst().orElse(null));
    }
  }

  @Test
  void aMigrationFileGivesARunnableDbMigrateConfiguration() throws Exception {
    try (RubyTestProject shop = RubyTestProject.open(myDir, SHOP)) {
      // A stub PsiFile whose virtual file is the migration; the next line adds its project and
      // makes it its own containing file.
      PsiFile migration = FakePsi.answer(FakePsi.element(PsiFile.class, ""), "getVirtualFile", file("db/migrate/20240101000000_create_users.rb"));
      FakePsi.answer(FakePsi.answer(migration, "getProject", shop.project), "getContainingFile", migration);
      ConfigurationContext context = ConfigurationContext.createEmptyContextForLocation(new PsiLocation<>(shop.project, migration));
      // Takes the first Rake configuration among those the producers offer for this location;
      // orElseThrow fails the test if none is offered.
      RakeRunConfiguration migrate = (RakeRunConfiguration)context.getConfigurationsFromContext().stream()
        .map(ConfigurationFromContext::getConfiguration).filter(RakeRunConfiguration.class::isInstance).findFirst().orElseThrow();

      assertEquals("db:migrate", migrate.getTaskName());
      assertSame(shop.module, migrate.getModule());
      assertEquals(file("").getPath(), migrate.getWorkingDirectory());
      // Throws if the configuration is not runnable, which fails the test.
      migrate.checkConfiguration();
    }
  }

  @Test
  void aFolderBelowTheApplicationsVendorFolderCanBeMarkedAsAVendorLibraryRoot() throws Exception {
    try (RubyTestProject shop = RubyTestProject.open(myDir, SHOP)) {
      // A stub directory named engine that answers with the project and the vendor/engine folder.
      PsiDirectory engine = FakePsi.answer(FakePsi.answer(FakePsi.element(PsiDirectory.class, "engine"), "getProject", shop.project),
                                           "getVirtualFile", file("vendor/engine"));
      // The event carries only the PSI element and the project view popup place.
      AnActionEvent event = AnActionEvent.createEvent(SimpleDataContext.builder().add(CommonDataKeys.PSI_ELEMENT, engine).build(),
                                                      new Presentation(), "ProjectViewPopup", ActionUiKind.NONE, null);
      ActionManager.getInstance().getAction("org.jetbrains.plugins.ruby.rails.MarkVendorLibraryRoot").update(event);
      // update is expected to show the action for a folder below vendor.
      assertTrue(event.getPresentation().isVisible());
    }
  }

  @Test
  void theProjectViewGetsTheRailsTreeStructureProviderMadeForTheProject() throws Exception {
    try (RubyTestProject shop = RubyTestProject.open(myDir, SHOP)) {
      // Reads the tree structure providers registered for this project.
      List<TreeStructureProvider> providers =
        new ProjectExtensionPointName<TreeStructureProvider>("com.intellij.treeStructureProvider").getExtensions(shop.project);
      assertTrue(providers.stream().anyMatch(RailsTreeStructureProvider.class::isInstance), providers.toString());
    }
  }

  @Test
  void theRailsConsoleActionRunsBinRailsConsoleThroughTheHelperScriptAndAnswers(@TempDir Path rails) throws Exception {
    try (RubyTestProject app = openWithRailsPathGem(rails, SHOP)) {
      AnAction action = ActionManager.getInstance().getAction("RunRailsConsole");
      AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "test",
                                                             id -> PlatformCoreDataKeys.MODULE.getName().equals(id) ? app.module : null);
      action.update(event);
      assertTrue(event.getPresentation().isEnabled());
      System.setProperty("idea.is.unit.test", "true"); // the environment dialog takes its default
      try {
        action.actionPerformed(event);
      }
      finally {
        // Cleared in finally, so the property does not reach other tests.
        System.clearProperty("idea.is.unit.test");
      }

      // Polls for up to 300 × 100 ms, which is 30 seconds, until the console's run tab exists.
      for (int i = 0; i < 300 && ExecutionManagerImpl.getAllDescriptors(app.project).isEmpty(); i++) Thread.sleep(100);
      RunContentDescriptor descriptor = ExecutionManagerImpl.getAllDescriptors(app.project).stream().findFirst().orElseThrow();
      OutputStream input = descriptor.getProcessHandler().getProcessInput();
      // The expression goes to IRB's standard input; flush sends it right away.
      input.write("21 * 2\n".getBytes(StandardCharsets.UTF_8));
      input.flush();
      ConsoleViewImpl console = (ConsoleViewImpl)descriptor.getExecutionConsole();
      // Waits up to 30 seconds for the answer; the assertion below also checks the ">>" prompt in
      // front of the input.
      for (int i = 0; i < 300 && !console.getText().contains("=> 42"); i++) Thread.sleep(100);
      // the helper script's prompt
      assertTrue(console.getText().contains(">>21 * 2\n=> 42"), console.getText());
      // Ends the console process before the project is closed.
      descriptor.getProcessHandler().destroyProcess();
    }
  }

  @Test
  void theGeneratorsAreListedAndOneRunsThroughTheApplicationsBinRailsThoughTheRailsGemHasNoExecutable(@TempDir Path rails) throws Exception {
    // SHOP cannot be changed, so a copy is edited.
    Map<String, String> shop = new HashMap<>(SHOP);
    // With only "generate" it prints a generator list naming model under Rails. Otherwise it
    // writes its arguments and RAILS_ENV to a temporary file and renames it, so generated never
    // appears half-written.
    shop.put("bin/rails", "if ARGV == [\"generate\"]\n  puts \"Please choose a generator below.\", \"\", \"Rails:\", \"  model\"\n" +
                          "else\n  File.write(\"generated.tmp\", \"#{ARGV.join(' ')} #{ENV['RAILS_ENV']}\")\n  File.rename(\"generated.tmp\", \"generated\")\nend\n");
    try (RubyTestProject app = openWithRailsPathGem(rails, shop)) {
      // what the generators activity does at open
      RailsGeneratorsManager.getInstance(app.project).refresh(false);
      // The model generator's action id is expected to exist once the refresh above has listed the
      // generators.
      SimpleGeneratorAction model = (SimpleGeneratorAction)ActionManager.getInstance().getAction("rails:generator:model");
      // For "post title:string" in environment "test", the script writes "generate model post
      // title:string test".
      model.invokeAction("post title:string", "test", app.module);
      Path generated = myDir.resolve("generated");
      // Polls for up to 30 seconds until the renamed file exists.
      for (int i = 0; i < 300 && !Files.exists(generated); i++) Thread.sleep(100);
      assertEquals("generate model post title:string test", Files.readString(generated));
    }
    finally {
      // Generator actions are registered in the application-wide ActionManager, so they are
      // removed even when the test fails.
      ActionManager.getInstance().getActionIdList("rails:generator:").forEach(ActionManager.getInstance()::unregisterAction);
    }
  }

  /** The application with rails as a path gem of the bundle, a gem with no executable, the locked gems the module's. */
  private RubyTestProject openWithRailsPathGem(Path rails, Map<String, String> files) throws IOException {
    Files.createDirectories(rails.resolve("lib"));
    // A minimal gemspec naming rails 7.1.0, with an empty lib folder and no executable.
    Files.writeString(rails.resolve("rails.gemspec"), "Gem::Specification.new do |s|\n  s.name = 'rails'\n  s.version = '7.1.0'\n  s.summary = 'rails'\n  s.authors = ['us']\nend\n");
    Map<String, String> shop = new HashMap<>(files);
    // The Gemfile points rails at the local folder. The lock's PATH section and the "!" in
    // DEPENDENCIES record it as a path gem.
    shop.put("Gemfile", "gem \"rails\", path: \"" + rails + "\"\n");
    shop.put("Gemfile.lock", "PATH\n  remote: " + rails + "\n  specs:\n    rails (7.1.0)\n\nPLATFORMS\n  ruby\n\nDEPENDENCIES\n  rails!\n");
    RubyTestProject app = RubyTestProject.open(myDir, shop);
    // the locked gems become the module's, as a bundle run ends
    ApplicationManager.getApplication().invokeAndWait(() -> GemManager.updateGemset(app.module));
    // Returned only after the gem set update has run on the event thread.
    return app;
  }

  private VirtualFile file(String relativePath) {
    // Gives null when the path does not exist.
    return LocalFileSystem.getInstance().findFileByNioFile(myDir.resolve(relativePath));
  }
}
