package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The registered Run IRB action starts irb with the module's Ruby SDK in a console that answers what is typed. */
class RunIRBConsoleActionTest {
  @Test
  void irbStartsForTheModuleAndAnswers(@TempDir Path dir) throws Exception {
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source 'https://rubygems.org'\n"))) {
      AnAction action = ActionManager.getInstance().getAction("RunIRBConsole");
      AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "test",
                                                             id -> PlatformCoreDataKeys.MODULE.getName().equals(id) ? ruby.module : null);
      action.update(event);
      assertTrue(event.getPresentation().isEnabled());
      action.actionPerformed(event);

      RunContentDescriptor descriptor = waitFor(() -> ExecutionManagerImpl.getAllDescriptors(ruby.project).stream().findFirst().orElse(null));
      assertNotNull(descriptor, "irb did not start");
      OutputStream input = descriptor.getProcessHandler().getProcessInput();
      input.write("21 * 2\n".getBytes(StandardCharsets.UTF_8));
      input.flush();
      ConsoleViewImpl console = (ConsoleViewImpl)descriptor.getExecutionConsole();
      assertNotNull(waitFor(() -> console.getText().contains("=> 42") ? console : null), console.getText());
      descriptor.getProcessHandler().destroyProcess();
    }
  }

  private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
    for (int i = 0; i < 300 && value.get() == null; i++) Thread.sleep(100);
    return value.get();
  }
}
