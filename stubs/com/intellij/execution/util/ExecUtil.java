// Stand-in for the host platform: helpers for running commands (sudo wrapping, temporary scripts, captured runs).
package com.intellij.execution.util;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class ExecUtil {
  private ExecUtil() {
  }

  /** Wraps the command in {@code sudo}; the prompt text is not shown, there being no askpass here. */
  public static GeneralCommandLine sudoCommand(GeneralCommandLine commandLine, String prompt) {
    // Unlike the platform, which picks an elevation helper by operating system and desktop, this
    // always puts plain sudo in front of the command, keeping the original work directory and
    // environment.
    List<String> command = new ArrayList<>();
    command.add("sudo");
    command.addAll(commandLine.getCommandLineList(null));
    GeneralCommandLine sudo = new GeneralCommandLine(command);
    sudo.setWorkDirectory(commandLine.getWorkDirectory());
    sudo.withEnvironment(commandLine.getEnvironment());
    sudo.withParentEnvironmentType(commandLine.getParentEnvironmentType());
    return sudo;
  }

  public static File createTempExecutableScript(String prefix, String suffix, String content) throws IOException {
    File script = File.createTempFile(prefix, suffix);
    script.deleteOnExit();
    Files.writeString(script.toPath(), content, StandardCharsets.UTF_8);
    if (!script.setExecutable(true, true)) {
      throw new IOException("Cannot make " + script + " executable");
    }
    return script;
  }

  public static ProcessOutput execAndGetOutput(GeneralCommandLine commandLine) throws ExecutionException {
    return new CapturingProcessHandler(commandLine).runProcess();
  }

  public static ProcessOutput execAndGetOutput(GeneralCommandLine commandLine, int timeoutInMilliseconds) throws ExecutionException {
    return new CapturingProcessHandler(commandLine).runProcess(timeoutInMilliseconds);
  }
}
