/*
 * Builds the command line that runs the JRuby compiler before a Ruby script run.
 * createJRubyCompilerCommandLine sets the script's parent folder as the working directory and
 * picks the executable through setExecutable. It then copies the process environment with the
 * interpreter's folder appended to PATH. Finally it adds heap, target and free-form options from
 * the before-run task, then verbose output and the current directory as the source.
 */
package org.jetbrains.plugins.ruby.ruby.compiler;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.PathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.configuration.beforeRun.jrubyc.JRubyCompileBeforeRunTask;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.utils.OSUtil;

public final class JRubyCompilerUtil {
  private static final String JRUBYC = "jrubyc";
  private static final String JRUBY_WINDOWS = "jruby.exe";

  public static void setExecutable(Sdk sdk, GeneralCommandLine cmd) {
    String binPath = RubySdkAdditionalData.getInterpreterDir(sdk);
    // On Windows jruby.exe is launched and told through -S to run the jrubyc script, since jrubyc
    // itself is called directly only on other systems.
    String exePath = binPath + File.separator + (SystemInfo.isWindows ? JRUBY_WINDOWS : JRUBYC);
    cmd.setExePath(exePath);

    if (SystemInfo.isWindows) {
      cmd.addParameters("-S", JRUBYC);
    }
  }

  @NotNull
  public static RubyCommandLine createJRubyCompilerCommandLine(@NotNull RubyRunner runner, RubyRunConfiguration rc, JRubyCompileBeforeRunTask task) {
    RubyCommandLine commandLine = new RubyCommandLine(runner, false);

    Sdk sdk = rc.getSdk();

    String wd = PathUtil.getParentPath(rc.getScriptPath());
    // With no parent path, the command line keeps its default working directory.
    if (!StringUtil.isEmpty(wd)) {
      commandLine.setWorkDirectory(wd);
    }
    setExecutable(sdk, commandLine);

    commandLine.getEnvironment().putAll(getEnvParams(sdk));

    String heapSize = task.getHeapSize();
    if (!StringUtil.isEmpty(heapSize)) {
      // The heap size is read as megabytes: a task value of " 512 " is trimmed and becomes
      // -J-Xmx512m, which passes through to the JVM.
      commandLine.addParameter("-J-Xmx" + heapSize.trim() + "m");
    }

    String targetPath = task.getTargetPath();
    if (!StringUtil.isEmpty(targetPath)) {
      commandLine.addParameters("-t", PathUtil.getLocalPath(targetPath));
    }

    String options = task.getAdditionalOptions();
    // Unlike heap size and target path, options are not checked for null, so the task must return
    // a non-null string.
    if (!options.isEmpty()) {
      // Splitting on single spaces gives each word its own argument, so an option containing a
      // space cannot be passed as one argument.
      for (String param : options.split(" ")) {
        commandLine.addParameter(param);
      }
    }

    commandLine.addParameter("--verbose");
    // The final "." names the working directory set above, so the whole script folder is compiled.
    commandLine.addParameter(".");

    return commandLine;
  }

  private static Map<String, String> getEnvParams(Sdk sdk) {
    final String PATH_KEY = OSUtil.getPathEnvVariableName();
    final String interpreterPath = RubySdkAdditionalData.getInterpreterPathFor(sdk);
    final String envPath = PathUtil.getParentPath(interpreterPath);

    // The environment is copied into a new map, so adding the interpreter folder to PATH changes
    // only this command's environment.
    final Map<String, String> envMap = new HashMap<>(EnvironmentUtil.getEnvironmentMap());
    final String path = envMap.get(PATH_KEY);
    envMap.put(PATH_KEY, OSUtil.appendToPATHenvVariable(path, envPath));

    return envMap;
  }
}
