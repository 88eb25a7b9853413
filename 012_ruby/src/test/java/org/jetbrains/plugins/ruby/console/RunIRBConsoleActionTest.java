package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.application.ApplicationManager;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The registered Run IRB and Run Pry actions start irb and pry with the module's Ruby SDK in a console that answers what is typed. */
class RunIRBConsoleActionTest {
  @Test
  void irbStartsForTheModuleAndAnswers(@TempDir Path dir) throws Exception {
    // A Gemfile with only a source: irb needs no gem of the bundle.
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source 'https://rubygems.org'\n"))) {
      startsForTheModuleAndAnswers(ruby, "RunIRBConsole");
    }
  }

  /**
   * Debian's pry (its files outside a gem folder, so the bundle names it as a path gem, one with no executable) runs
   * through the plugin's pry script and settings.
   */
  @Test
  void pryStartsForTheModuleAndAnswers(@TempDir Path dir, @TempDir Path pry) throws Exception {
    // The gemspec names no executables, so pry has to run through the plugin's script.
    Files.createDirectories(pry.resolve("lib"));
    Files.writeString(pry.resolve("pry.gemspec"), "Gem::Specification.new do |s|\n  s.name = 'pry'\n  s.version = '0.13.1'\n  s.summary = 'pry'\n  s.authors = ['us']\nend\n");
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of(
      "Gemfile", "gem 'pry', path: '" + pry + "'\n",
      "Gemfile.lock", "PATH\n  remote: " + pry + "\n  specs:\n    pry (0.13.1)\n\nPLATFORMS\n  ruby\n\nDEPENDENCIES\n  pry!\n"))) {
      // the locked gems become the module's, as a bundle run ends
      ApplicationManager.getApplication().invokeAndWait(() -> GemManager.updateGemset(ruby.module));
      startsForTheModuleAndAnswers(ruby, "RunPryConsole");
    }
  }

  private static void startsForTheModuleAndAnswers(RubyTestProject ruby, String actionId) throws Exception {
    AnAction action = ActionManager.getInstance().getAction(actionId);
    // The data context answers only the module key and gives null for anything else.
    AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "test",
                                                           id -> PlatformCoreDataKeys.MODULE.getName().equals(id) ? ruby.module : null);
    action.update(event);
    // Checked before actionPerformed, so a disabled action fails here instead of silently doing
    // nothing.
    assertTrue(event.getPresentation().isEnabled());
    action.actionPerformed(event);

    // The descriptor appears asynchronously. The first one is taken because nothing else runs in
    // this project.
    RunContentDescriptor descriptor = waitFor(() -> ExecutionManagerImpl.getAllDescriptors(ruby.project).stream().findFirst().orElse(null));
    assertNotNull(descriptor, actionId + " started nothing");
    OutputStream input = descriptor.getProcessHandler().getProcessInput();
    // The newline sends the line; the console should answer 42.
    input.write("21 * 2\n".getBytes(StandardCharsets.UTF_8));
    input.flush();
    ConsoleViewImpl console = (ConsoleViewImpl)descriptor.getExecutionConsole();
    // On timeout the failure message shows the console text as it stands.
    assertNotNull(waitFor(() -> console.getText().contains("=> 42") ? console : null), console.getText());
    // the helper script's prompt
    assertTrue(console.getText().contains(">>21 * 2\n=> 42"), console.getText());
    // Destroyed so the interpreter does not outlive the test.
    descriptor.getProcessHandler().destroyProcess();
  }

  /**
   * Polls every 100 ms up to 300 times, about 30 s. It asks once more at the end, which gives null
   * when time ran out.
   */
  private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
    for (int i = 0; i < 300 && value.get() == null; i++) Thread.sleep(100);
    return value.get();
  }
}
