/*
 * Extends the platform command line with Ruby-run options and decides how the process is launched.
 * Builder-style setters record sudo, pseudo-terminal, console-mode, bundle-exec and blocking-read
 * flags on the instance. createProcess reads the sudo and pty flags when it is called, so they
 * must be set before launch. Without sudo the command runs directly or under a pseudo-terminal.
 * With sudo, createCommandForSudo writes a temporary shell script that replays this command line,
 * and the platform's sudo wrapper runs that script instead. patchWithSh is a separate static
 * helper that folds an argument array into a single sh -c string.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.CommandLineUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PtyCommandLine;
import com.intellij.execution.process.ProcessNotCreatedException;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.SystemProperties;
import com.intellij.util.execution.ParametersListUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;

public class RubyCommandLine extends GeneralCommandLine {
  /**
   * Key under which a RubyCommandLineData is stored as user data on the command line;
   * getCommandLineData reads it back and yields null when nothing was stored.
   */
  public static final Key<RubyCommandLineData> COMMAND_LINE_DATA_KEY = new Key<>("COMMAND_LINE_DATA_KEY");

  /**
   * Exact tokens that patchWithSh leaves unquoted so the shell still reads them as redirections,
   * pipes or separators; every other argument goes through posixQuote.
   */
  private static final Set<String> SPECIAL_SHELL_OPERATORS = Set.of(
    "&", "&&", "&>", ">", ">&", ">>", ">|", "<", "<>", "|", "||", ";"
  );

  private static final Logger LOG = Logger.getInstance(RubyCommandLine.class);

  /**
   * Checked once, on first use, then cached for the life of the class, so later changes to /bin/sh
   * are not noticed.
   */
  private static final NotNullLazyValue<Boolean> hasSh =
    NotNullLazyValue.lazy(() -> new File("/bin/sh").canExecute());

  @NotNull
  private final RubyRunner myRunner;
  /**
   * When true, createProcess launches through a sudo prompt instead of running this command line
   * itself.
   */
  private boolean myAskForSudo;
  private boolean myAllocatePty;
  /**
   * Only takes effect when a pseudo-terminal is allocated, where it is passed to the
   * PtyCommandLine.
   */
  private boolean myConsoleMode = true;
  /**
   * Only stored and exposed here; this class does not read it when launching.
   */
  private boolean myAddBundleExec = true;

  /**
   * Not used for launching here; RubyLocalRunner hands it to the console process handler.
   */
  private boolean myWithBlockingRead;

  public RubyCommandLine(@NotNull RubyRunner runner, boolean askForSudo) {
    super();

    myRunner = runner;
    myAskForSudo = askForSudo;
  }

  /**
   * Empty arrays and commands starting with sh or bash come back unchanged. Anything else is
   * joined with spaces into one string and wrapped as sh -c, so for {"ls", "my dir", "|", "wc"}
   * the pipe stays a real pipe while "my dir" is quoted and stays one word.
   */
  public static String[] patchWithSh(String... command) {
    if (command.length > 0 && !"sh".equals(command[0]) && !"bash".equals(command[0])) {
      String joinedCommand = ParametersListUtil.join(List.of(command), arg -> isQuotingNeeded(arg) ? CommandLineUtil.posixQuote(arg) : arg);
      return new String[] {"sh", "-c", joinedCommand};
    }
    return command;
  }


  /**
   * Matches by exact string only, so ">>" passes through bare but "2>&1" is not in the set and
   * gets quoted.
   */
  private static boolean isQuotingNeeded(String argument) {
    return !SPECIAL_SHELL_OPERATORS.contains(argument);
  }

  public boolean isAskForSudo() {
    return myAskForSudo;
  }

  public void setAskForSudo(boolean sudo) {
    myAskForSudo = sudo;
  }

  public boolean isAllocatePty() {
    return myAllocatePty;
  }

  @NotNull
  public RubyCommandLine withPty(boolean allocate) {
    myAllocatePty = allocate;
    return this;
  }

  public boolean isWithBlockingRead() {
    return myWithBlockingRead;
  }

  @NotNull
  public RubyCommandLine withBlockingRead(boolean withBlockingRead) {
    myWithBlockingRead = withBlockingRead;
    return this;
  }

  @NotNull
  public RubyCommandLine withConsoleMode(boolean b) {
    myConsoleMode = b;
    return this;
  }

  public boolean isAddBundleExec() {
    return myAddBundleExec;
  }

  @NotNull
  public RubyCommandLine withAddBundleExec(boolean addBundleExec) {
    myAddBundleExec = addBundleExec;
    return this;
  }

  @Override
  @NotNull
  public Process createProcess() throws ExecutionException {
    if (LOG.isDebugEnabled() || ApplicationManager.getApplication().isUnitTestMode()) {
      LOG.debug("Executing: " + getCommandLineString());
      LOG.debug("       in: " + getWorkingDirectory());
      LOG.debug("      env: " + getEnvironment());
      LOG.debug("   params: sudo=", myAskForSudo, "; pty=", myAllocatePty);
    }

    // Without sudo, this instance itself is the command, launched either normally or wrapped in a
    // pty.
    if (!myAskForSudo) {
      return myAllocatePty ? createPtyProcess(this) : super.createProcess();
    }

    try {
      // The sudo wrapper runs a new command line holding only the script invocation; this
      // instance's environment and working directory are not copied to it, which is why the script
      // itself does the cd and sets HOME.
      GeneralCommandLine sudoCommandLine = ExecUtil.sudoCommand(
        new GeneralCommandLine(createCommandForSudo()),
        "Please enter your password to make changes in system packages: ");

      return myAllocatePty ? createPtyProcess(sudoCommandLine) : sudoCommandLine.createProcess();
    }
    catch (IOException | ExecutionException e) {
      // Script-writing IO failures and launch failures alike are rethrown as
      // ProcessNotCreatedException tied to this command line, so callers handle a single exception
      // type.
      throw new ProcessNotCreatedException(e.getMessage(), e, this);
    }
  }

  @NotNull
  private Process createPtyProcess(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    PtyCommandLine ptyCommandLine = new PtyCommandLine(commandLine);
    if (!myRunner.getSystemAccessor().isWindows()) {
      Map<String, String> environment = ptyCommandLine.getEnvironment();
      environment.putIfAbsent("PAGER", "cat");
    }
    Process process = ptyCommandLine.withConsoleMode(myConsoleMode)
      .withInitialColumns(2500)
      .createProcess();
    return process;
  }

  /**
   * Builds a command that runs a temporary shell script which changes to the working directory
   * and runs this command line with HOME set to the current user's home directory.
   * Returns an empty list if /bin/sh is not executable or the user home is unknown.
   */
  @NotNull
  private List<String> createCommandForSudo() throws IOException, ExecutionException {
    List<String> command = new ArrayList<>();

    String userHomePath = SystemProperties.getUserHome();
    if (hasSh.getValue() && StringUtil.isNotEmpty(userHomePath)) {
      StringBuilder scriptText = new StringBuilder();
      scriptText.append("#!/bin/sh\n");

      if (getWorkingDirectory() != null) {
        scriptText.append("cd ").append(CommandLineUtil.posixQuote(getWorkingDirectory().toString())).append('\n');
      }
      // The HOME=value prefix sets HOME for that one command only. For working directory /proj and
      // home /home/u, the script reads "#!/bin/sh", then cd with the quoted /proj, then HOME with
      // the quoted /home/u followed by this instance's command string.
      scriptText.append("HOME=").append(CommandLineUtil.posixQuote(userHomePath)).append(' ').append(getCommandLineString());

      // The script is still run by passing it to sh, so the launch does not depend on the file's
      // executable bit or its shebang line.
      File exportHomeScript = ExecUtil.createTempExecutableScript("homeDirectory", ".sh", scriptText.toString());
      command.add("sh");
      command.add(exportHomeScript.getAbsolutePath());
    }

    return command;
  }

  @NotNull
  public RubyRunner getRunner() {
    return myRunner;
  }

  @Nullable
  public RubyCommandLineData getCommandLineData() {
    return COMMAND_LINE_DATA_KEY.get(this);
  }
}
