/*
 * Covers four cases: a debug run of a script configuration, a debug run without the debugger gems,
 * and the remote debug type's runner and its check. The first two open a project in a temporary
 * folder through RubyTestProject, which try-with-resources closes. They start the run
 * asynchronously and then poll with waitFor. The first test adds a gems folder to the SDK's gem
 * roots before creating the configuration. It then sets a line breakpoint and checks that the
 * started process holds the breakpoint and reaches a state where it can perform commands. The
 * remote tests need only a booted application and a template configuration.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyRemoteDebugRunner;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyLineBreakpointProperties;
import org.jetbrains.plugins.ruby.ruby.debugger.breakpoints.RubyLineBreakpointType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.remote.RubyRemoteDebugConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.remote.RubyRemoteDebugConfigurationType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A Ruby script configuration debugged with its registered runner runs under the debugger gem and starts a debug session
 * whose process holds the project's breakpoints and connects once the debugger greets. The debugger gem is a stand-in
 * in a gems folder the SDK is given: it greets as ruby-debug-ide does, then runs the script.
 */
class RubyDebugRunnerTest {
  @Test
  void debugRunStartsASessionWithTheBreakpoints(@TempDir Path dir) throws Exception {
    // debase.rb is empty; only its place in the gems folder is given. rdebug-ide reads the port
    // after --port and prints the listening line. It flushes so the line is not held in the
    // buffer, then loads the script named after --. hello.rb sleeps 5 seconds, which keeps the
    // process running while the test checks the connection.
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of(
      "Gemfile", "source 'https://rubygems.org'\n",
      "hello.rb", "x = 21 * 2\nputs x\nsleep 5\n",
      "gems/gems/debase-0.2.5/lib/debase.rb", "",
      "gems/gems/ruby-debug-ide-0.7.3/bin/rdebug-ide",
      "port = ARGV[ARGV.index('--port') + 1]\n" +
      "puts \"Fast Debugger (ruby-debug-ide 0.7.3, debase 0.2.5, file filtering is supported) listens on 127.0.0.1:#{port}\"\n" +
      "$stdout.flush\nload ARGV[ARGV.index('--') + 1]\n"))) {
      RubySdkAdditionalData data = RubySdkAdditionalData.notNullFrom(ruby.sdk);
      // The SDK's gem roots are copied, extended with the temporary gems/gems folder and written
      // back. refresh(false) then rereads the SDK's gems, so the debugger gems are found.
      List<String> gemRoots = new ArrayList<>(data.getGemsRootUrls());
      gemRoots.add(VfsUtilCore.pathToUrl(dir.resolve("gems/gems").toString()));
      data.setGemsRootUrls(gemRoots);
      RubySdkGemLibraryManager.getInstance().refresh(false);
      RunnerAndConfigurationSettings settings = RunManager.getInstance(ruby.project)
        .createConfiguration("hello", new RubyRunConfigurationType().getRubyScriptFactory());
      RubyRunConfiguration configuration = (RubyRunConfiguration)settings.getConfiguration();
      configuration.setModule(ruby.module);
      configuration.setScriptPath(dir.resolve("hello.rb").toString());
      XLineBreakpoint<RubyLineBreakpointProperties> breakpoint = XDebuggerManager.getInstance(ruby.project).getBreakpointManager()
        .addLineBreakpoint(XBreakpointType.EXTENSION_POINT_NAME.findExtension(RubyLineBreakpointType.class),
                           VfsUtilCore.pathToUrl(dir.resolve("hello.rb").toString()), 1, new RubyLineBreakpointProperties());

      // The run starts asynchronously, so the session and the error below are found by polling.
      ExecutionEnvironmentBuilder.create(DefaultDebugExecutor.getDebugExecutorInstance(), settings).buildAndExecute();

      RubyDebugProcess process = waitFor(() -> {
        XDebugSession session = XDebuggerManager.getInstance(ruby.project).getCurrentSession();
        // The current session's process is taken to be the Ruby debug process; null until a
        // session exists.
        return session == null ? null : (RubyDebugProcess)((XDebugSessionImpl)session).getDebugProcess();
      });
      assertNotNull(process, "no debug session started");
      assertEquals(2, process.myLineBreakpointHandler.mySource2BreakpointMap.get(breakpoint).getLineNumber());
      // Commands can be performed only once the debugger has connected, which is polled for up to
      // about 30 seconds.
      assertNotNull(waitFor(() -> process.checkCanPerformCommands() ? process : null), "the debugger did not connect");
      assertTrue(process.getRubyDebuggerProxies().get(0).waitForDebuggerProxyReady());
      // Ends the script before its sleep runs out, so the process does not outlive the test.
      process.getProcessHandler().destroyProcess();
    }
  }

  @Test
  void debugRunWithoutTheDebuggerGemsReportsWhy(@TempDir Path dir) throws Exception {
    // No gems folder is added to the SDK here, so the debugger gems cannot be found.
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source 'https://rubygems.org'\n", "hello.rb", "puts 42\n"))) {
      RunnerAndConfigurationSettings settings = RunManager.getInstance(ruby.project)
        .createConfiguration("hello", new RubyRunConfigurationType().getRubyScriptFactory());
      RubyRunConfiguration configuration = (RubyRunConfiguration)settings.getConfiguration();
      configuration.setModule(ruby.module);
      configuration.setScriptPath(dir.resolve("hello.rb").toString());

      ExecutionEnvironmentBuilder.create(DefaultDebugExecutor.getDebugExecutorInstance(), settings).buildAndExecute();

      // The failure is looked for among the project's notifications by the title that names the
      // configuration.
      Notification error = waitFor(() -> ContainerUtil.find(NotificationsManager.getNotificationsManager().getNotificationsOfType(
        Notification.class, ruby.project), n -> n.getTitle().equals("Error running 'hello'")));
      assertNotNull(error, "the failed debug run was not reported");
      // The message formatted with an empty argument gives the fixed text before the argument,
      // which the real content must start with.
      assertTrue(error.getContent().startsWith(RBundle.message("ruby.debugger.cannot.start.debug", "")), error.getContent());
    }
  }

  @Test
  void remoteDebugConfigurationsOfTheRegisteredTypeAreRunByTheRemoteRunner() {
    ApplicationImpl.boot();
    // The first factory of the registered remote debug type makes a template configuration for a
    // project on the working directory.
    RunConfiguration configuration = ConfigurationTypeUtil.findConfigurationType(RubyRemoteDebugConfigurationType.class)
      .getConfigurationFactories()[0].createTemplateConfiguration(new ProjectImpl(Path.of(".")));
    assertInstanceOf(RubyRemoteDebugConfiguration.class, configuration);
    assertInstanceOf(RubyRemoteDebugRunner.class, ProgramRunner.getRunner(DefaultDebugExecutor.EXECUTOR_ID, configuration));
  }

  @Test
  void aNewRemoteDebugConfigurationAsksForItsRemoteRoot() {
    ApplicationImpl.boot();
    RunConfiguration configuration = ConfigurationTypeUtil.findConfigurationType(RubyRemoteDebugConfigurationType.class)
      .getConfigurationFactories()[0].createTemplateConfiguration(new ProjectImpl(Path.of(".")));
    // A new template has no remote root set, so checking it throws with this message.
    RuntimeConfigurationError error = assertThrows(RuntimeConfigurationError.class, configuration::checkConfiguration);
    assertEquals(RBundle.message("run.configuration.remote.debug.remote.root.not.specified"), error.getMessage());
  }

  /**
   * Polls every 100 ms, at most 300 times or about 30 seconds, and returns one last reading. That
   * value is null if time ran out, which callers assert against.
   */
  private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
    for (int i = 0; i < 300 && value.get() == null; i++) Thread.sleep(100);
    return value.get();
  }
}
