package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.ui.RunContentDescriptor;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the descriptor of the tab a console run is shown in.
 */
public interface RunContentDescriptorFactory {
  @NotNull
  RunContentDescriptor createDescriptor(@NotNull ExecutionResult executionResult, @NotNull JComponent component, @NotNull String title);

  /**
   * Makes descriptors of pinned tabs, which a later run does not reuse.
   */
  class PinTabsFactory implements RunContentDescriptorFactory {
    @Override
    @NotNull
    public RunContentDescriptor createDescriptor(@NotNull ExecutionResult executionResult, @NotNull JComponent component, @NotNull String title) {
      // The console and the process handler come from the same execution result, so the tab
      // controls the process it shows.
      RunContentDescriptor descriptor =
        new RunContentDescriptor(executionResult.getExecutionConsole(), executionResult.getProcessHandler(), component, title);
      // Without pinning, a later run may reuse this tab and replace its content.
      descriptor.setPinned(true);
      return descriptor;
    }
  }
}
