package org.jetbrains.plugins.ruby.rails;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.platform.DirectoryProjectGenerator;
import com.intellij.platform.ProjectGeneratorPeer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.RailsWizardSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The new-project wizard's registered Rails entry fills a new project's folder with a Rails application made by Debian's
 * rails (the RubyGems wrapper /usr/bin/rails, the rails gem having no script of its own), offline.
 */
class RailsProjectGeneratorTest {
  @Test
  @SuppressWarnings("unchecked")
  void theRailsEntryMakesAnApplicationWithDebiansRails(@TempDir Path dir) throws Exception {
    // The test is skipped, not failed, where Debian's rails wrapper is missing or not executable.
    assumeTrue(new File("/usr/bin/rails").canExecute(), "no /usr/bin/rails");
    try (RubyTestProject shop = RubyTestProject.openNew(dir.resolve("shop"))) {
      // The generator is looked up through the extension point, so its registration is tested too;
      // the cast is unchecked, hence the suppression.
      DirectoryProjectGenerator<RailsWizardSettings> generator =
        ExtensionPointName.<DirectoryProjectGenerator<?>>create("com.intellij.directoryProjectGenerator").getExtensionList().stream()
          .filter(RailsProjectGenerator.class::isInstance).map(it -> (DirectoryProjectGenerator<RailsWizardSettings>)it)
          .findFirst().orElseThrow();
      ProjectGeneratorPeer<RailsWizardSettings> page = generator.createPeer();
      // the wizard shows the page (the first-commit Rails tab) on the event thread
      ApplicationManager.getApplication().invokeAndWait(() -> assertNotNull(page.getComponent()));
      // the page's choices: the SDK, its rails (as the version list offers the installed ones), no JavaScript, and as
      // further options of rails new: no bundle run (nothing is fetched)
      RailsWizardSettings settings = page.getSettings();
      settings.setProjectSdk(shop.sdk);
      // This is the first installed rails gem version for the SDK, or null when there is none.
      String railsVersion = GemManager.getInstance().getAllGems(shop.sdk, "rails").stream().map(GemInfo::getVersion).findFirst().orElse(null);
      assumeTrue(railsVersion != null, "Debian's ruby has no rails gem");
      settings.setRailsVersion(railsVersion);
      settings.setUseJavaScriptFramework(false);
      // --skip-bundle keeps rails new from running bundle, so nothing is fetched and the run stays
      // offline.
      settings.setAdditionalRailsOptions("--skip-bundle");

      // on the event thread, as the wizard finishes
      ApplicationManager.getApplication().invokeAndWait(
        () -> generator.generateProject(shop.project, ModuleRootManager.getInstance(shop.module).getContentRoots()[0], settings, shop.module));

      // Generation starts rails new as a run, and the first descriptor is that run; it gets up to
      // 120 seconds to finish.
      RunContentDescriptor run = ExecutionManagerImpl.getAllDescriptors(shop.project).get(0);
      assertTrue(run.getProcessHandler().waitFor(120_000), "rails new did not finish");
      String console = ((ConsoleViewImpl)run.getExecutionConsole()).getText();
      // The console text is the failure message, so a nonzero exit shows the output of rails.
      assertEquals(0, run.getProcessHandler().getExitCode(), console);
      // once it has run, the module is a Rails application's (on the event thread)
      for (long end = System.currentTimeMillis() + 30_000; !RailsFacetUtil.hasRailsSupport(shop.module) && System.currentTimeMillis() < end; ) {
        // The empty invokeAndWait lets updates queued on the event thread run, polling every 10 ms
        // for up to 30 seconds.
        ApplicationManager.getApplication().invokeAndWait(() -> {});
        Thread.sleep(10);
      }
      // This repeats the loop condition, so a timeout fails here with the console output.
      assertTrue(RailsFacetUtil.hasRailsSupport(shop.module), console);
      assertSame(shop.sdk, ModuleRootManager.getInstance(shop.module).getSdk());

      Path app = dir.resolve("shop");
      // The module name comes from the folder name: "shop" gives "Shop".
      assertTrue(Files.readString(app.resolve("config/application.rb")).contains("module Shop"), console);
      String gemfile = Files.readString(app.resolve("Gemfile"));
      // the rails gem of the version run: "gem 'rails', '~> 6.1.7', '>= 6.1.7.10'"
      assertTrue(gemfile.matches("(?s).*gem ['\"]rails['\"].*") && gemfile.contains(railsVersion), gemfile);
      assertTrue(Files.isRegularFile(app.resolve("bin/rails")));
      // Turning the JavaScript framework off leaves no app/javascript folder.
      assertFalse(Files.exists(app.resolve("app/javascript")));
    }
  }
}
