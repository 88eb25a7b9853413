package org.jetbrains.plugins.ruby.tasks.capistrano;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Capistrano 3 (Debian's) in a module, the bundle naming it as a path gem laid out as the gem is (Debian keeps its
 * files outside a gem folder): the registered Capify action writes its Capfile; its tasks become actions when the
 * project opens.
 */
class CapistranoTest {
  @Test
  void capifyWritesTheCapfile(@TempDir Path dir, @TempDir Path capistrano) throws Exception {
    try (RubyTestProject ruby = openWithCapistranoPathGem(dir, capistrano, Map.of())) {
      AnAction capify = ActionManager.getInstance().getAction("Capify");
      // The data context answers only the module key and returns null for anything else, so the
      // module is all the action sees.
      AnActionEvent event = AnActionEvent.createFromAnAction(capify, null, "test",
                                                             id -> PlatformCoreDataKeys.MODULE.getName().equals(id) ? ruby.module : null);
      // update runs before actionPerformed, as the platform does, and it has to enable the action
      // for a module whose bundle has capistrano.
      capify.update(event);
      assertTrue(event.getPresentation().isEnabled());
      capify.actionPerformed(event);

      // Capify is expected to write the Capfile along with the deploy config and its production
      // stage.
      assertTrue(Files.readString(dir.resolve("Capfile")).contains("require \"capistrano/setup\""));
      assertTrue(Files.isRegularFile(dir.resolve("config/deploy.rb")));
      assertTrue(Files.isRegularFile(dir.resolve("config/deploy/production.rb")));
    }
  }

  /**
   * The Capfile defines a hello task with a description and a name argument, and local.rb adds a
   * stage with one server.
   */
  private static final Map<String, String> HELLO = Map.of(
    "config/deploy/local.rb", "server 'localhost', roles: %w{app}\n",
    "Capfile", """
      require "capistrano/setup"

      desc "Say hello"
      task :hello, [:name] do |_task, args|
        puts "hello #{args[:name]}"
      end
      """);

  @Test
  void atOpenTheCapfileTasksBecomeActions(@TempDir Path dir, @TempDir Path capistrano) throws Exception {
    try (RubyTestProject ruby = openWithCapistranoPathGem(dir, capistrano, HELLO)) {
      AnAction hello = awaitHelloAction();
      CapistranoTaskModuleCache cache = CapistranoTaskModuleCache.getInstance(ruby.module);
      // The cache hands out the registered action itself, not a new one.
      assertSame(hello, cache.getActionByName("hello"));
      assertTrue(cache.getTasks().stream().anyMatch(task -> task.getName().equals("hello") && "Say hello".equals(task.getDescription())),
                 cache.getTasks().toString());
    }
    finally {
      // Task actions are registered with the application under the "capistrano: " prefix and
      // outlive the project. Removing them keeps a later test from finding this test's hello
      // action.
      ActionManager.getInstance().getActionIdList("capistrano: ").forEach(ActionManager.getInstance()::unregisterAction);
    }
  }

  @Test
  void theTasksBecomeActionsOnceTheModuleGetsItsSdk(@TempDir Path dir, @TempDir Path capistrano) throws Exception {
    try (RubyTestProject ruby = RubyTestProject.openWithoutSdk(dir, capistranoPathGemProject(capistrano, HELLO))) {
      // the locked gems are the module's, then its SDK is chosen
      ApplicationManager.getApplication().invokeAndWait(() -> GemManager.updateGemset(ruby.module));
      // The module was opened without an SDK, so only this change can lead to the actions being
      // registered.
      WriteAction.run(() -> RModuleUtil.getInstance().changeModuleSdk(ruby.sdk, ruby.module));
      awaitHelloAction();
    }
    finally {
      ActionManager.getInstance().getActionIdList("capistrano: ").forEach(ActionManager.getInstance()::unregisterAction);
    }
  }

  /** The action of the Capfile's hello task, which the module's task cache registers in the background. */
  private static AnAction awaitHelloAction() throws InterruptedException {
    AnAction hello = null;
    // Registration happens in the background, so this polls every 200 ms for up to 60 seconds and
    // stops at the first action found.
    for (long end = System.currentTimeMillis() + 60_000; hello == null && System.currentTimeMillis() < end; Thread.sleep(200)) {
      hello = ActionManager.getInstance().getAction("capistrano: hello");
    }
    assertNotNull(hello, "no action of the task");
    return hello;
  }

  /** The folder with the files and capistrano as a path gem of its bundle (its cap script Debian's), the locked gems the module's. */
  private static RubyTestProject openWithCapistranoPathGem(Path dir, Path capistrano, Map<String, String> files) throws IOException {
    RubyTestProject ruby = RubyTestProject.open(dir, capistranoPathGemProject(capistrano, files));
    // the locked gems become the module's, as a bundle run ends
    ApplicationManager.getApplication().invokeAndWait(() -> GemManager.updateGemset(ruby.module));
    return ruby;
  }

  /** The files with a bundle naming capistrano (laid out here, its cap script Debian's) as a path gem. */
  private static Map<String, String> capistranoPathGemProject(Path capistrano, Map<String, String> files) throws IOException {
    // This lays out a minimal gem folder: lib, bin holding the cap script, and a gemspec naming
    // capistrano 3.17.2 with cap as its executable.
    Files.createDirectories(capistrano.resolve("lib"));
    Files.createDirectories(capistrano.resolve("bin"));
    Files.writeString(capistrano.resolve("capistrano.gemspec"),
                      "Gem::Specification.new do |s|\n  s.name = 'capistrano'\n  s.version = '3.17.2'\n  s.summary = 'deploys'\n" +
                      "  s.authors = ['us']\n  s.executables = ['cap']\nend\n");
    // The cap script is copied from the system install, so /usr/bin/cap has to exist.
    Files.copy(Path.of("/usr/bin/cap"), capistrano.resolve("bin/cap"));
    // The caller's map may come from Map.of and is reused by two tests, so it is copied rather
    // than changed.
    Map<String, String> project = new HashMap<>(files);
    project.put("Gemfile", "gem 'capistrano', path: '" + capistrano + "'\n");
    // The lock's remote must be the Gemfile's path and its version the gemspec's 3.17.2.
    // "capistrano!" marks a gem from a non-default source.
    project.put("Gemfile.lock", "PATH\n  remote: " + capistrano + "\n  specs:\n    capistrano (3.17.2)\n\nPLATFORMS\n  ruby\n\nDEPENDENCIES\n  capistrano!\n");
    return project;
  }
}
