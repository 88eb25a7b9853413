// Stand-in for the host platform: prints the exit code into a process's output once it ends.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public final class ProcessTerminatedListener {
  private ProcessTerminatedListener() {
  }

  public static void attach(ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(ProcessEvent event) {
        processHandler.notifyTextAvailable("\nProcess finished with exit code " + event.getExitCode() + "\n", ProcessOutputTypes.SYSTEM);
      }
    });
  }
}
