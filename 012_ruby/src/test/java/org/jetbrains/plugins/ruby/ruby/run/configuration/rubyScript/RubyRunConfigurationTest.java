/*
 * Runs Ruby script configurations end to end, with the system interpreter at a fixed path. The
 * tests are skipped when that interpreter is missing. Each test gets a template configuration on a
 * bare project, set to an alternative SDK that is registered before the test and removed after it.
 * run() builds the configuration's command-line state, starts its process handler and collects the
 * output. Other tests build module configurations through the run manager, round-trip the Bundler
 * mode through the settings editor and the configuration's XML form, and run through an
 * rbenv-style manager. Two tests check the errors the configuration raises when it cannot run.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import javax.swing.JRadioButton;

import org.jdom.Element;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.gem.bundler.BundleExecSettings;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerExecSettingsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyProgramRunner;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;
import org.jetbrains.plugins.ruby.version.management.rbenv.RbenvVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** A Ruby script configuration runs its script with Debian's ruby through its command-line state, as a run starts it. */
class RubyRunConfigurationTest {
  /**
   * Every test that launches a process depends on this interpreter; setUp skips the whole class
   * without it.
   */
  private static final File RUBY = new File("/usr/bin/ruby");

  @TempDir Path myDir;
  /**
   * Registered in setUp and unregistered in tearDown, so SDKs do not pile up in the shared SDK
   * table across tests.
   */
  private Sdk mySdk;
  private RubyRunConfiguration myConfiguration;

  @BeforeEach
  void setUp() {
    // An assumption, not an assertion, so a machine without the interpreter reports skipped tests
    // rather than failures.
    assumeTrue(RUBY.canExecute(), "no /usr/bin/ruby");
    ApplicationImpl.boot();
    // Creating the SDK also adds it to the SDK table, which is why tearDown has to remove it.
    mySdk = RubySdkType.getInstance().createAndAddLocalSdk(LocalFileSystem.getInstance().findFileByIoFile(RUBY),
                                                           RubySystemVersionManagerHandler.getInstance().createAdditionalData());
    // A template configuration on a bare project with no modules, so it has no module SDK of its
    // own.
    myConfiguration = (RubyRunConfiguration)new RubyRunConfigurationType().getRubyScriptFactory()
      .createTemplateConfiguration(new ProjectImpl(myDir));
    myConfiguration.setAlternativeSdk(mySdk);
    // Without this flag the configuration would look for a module SDK, which the bare project
    // lacks (see the last test).
    myConfiguration.setShouldUseAlternativeSdk(true);
  }

  @AfterEach
  void tearDown() {
    // mySdk stays null when the assumption skipped setUp before creating it; the SDK table is
    // changed only inside a write action.
    if (mySdk != null) WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(mySdk));
  }

  @Test
  void scriptRunsWithItsArgumentsEnvironmentAndWorkingDirectory() throws Exception {
    Path script = myDir.resolve("hello.rb");
    // The script prints its arguments joined with "+", the GREETING variable and the name of its
    // working directory.
    Files.writeString(script, "puts \"hello #{ARGV.join('+')} #{ENV['GREETING']} in #{File.basename(Dir.pwd)}\"\n");
    myConfiguration.setScriptPath(script.toString());
    // The string is split into two arguments, so the script prints "one+two".
    myConfiguration.setScriptArgs("one two");
    myConfiguration.setEnvs(Map.of("GREETING", "hi"));
    myConfiguration.setWorkingDirectory(myDir.toString());

    ProcessOutput output = run();
    // The stderr text becomes the failure message, so a Ruby error shows up in the report.
    assertEquals(0, output.getExitCode(), output.getStderr());
    assertTrue(output.getStdout().contains("hello one+two hi in " + myDir.getFileName()), output.getStdout());
  }

  /** Runs the configuration through its command-line state, as a run starts it, and returns its output. */
  private ProcessOutput run() throws Exception {
    // The environment pairs the configuration with the default run executor and the Ruby program
    // runner, as a real run does.
    ExecutionEnvironment environment =
      new ExecutionEnvironment(myConfiguration, DefaultRunExecutor.getRunExecutorInstance(), myConfiguration.getProject(), new RubyProgramRunner());
    // The second element of the returned pair is the process handler; nothing has started yet at
    // this point.
    ProcessHandler handler =
      myConfiguration.getState(DefaultRunExecutor.getRunExecutorInstance(), environment).createCommandLineAndProcessHandler().getSecond();
    CapturingProcessAdapter output = new CapturingProcessAdapter();
    // The listener is attached before startNotify, so no early output is lost.
    handler.addProcessListener(output);
    handler.startNotify();
    // Waits at most 30 seconds and fails if the process is still running.
    assertTrue(handler.waitFor(30_000), "ruby did not finish");
    return output.getOutput();
  }

  @Test
  void scriptRunsWithTheModuleSdkInTheModuleFolder(@TempDir Path dir) throws Exception {
    // The opened project holds a module with a Gemfile and the script under bin.
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source 'https://rubygems.org'\n",
                                                                 "bin/hello.rb", "puts \"ruby #{RUBY_VERSION} in #{File.basename(Dir.pwd)}\"\n"))) {
      // The configuration is given a module and no alternative SDK, so the module's SDK and folder
      // are used.
      RunnerAndConfigurationSettings settings = moduleScript(ruby, dir.resolve("bin/hello.rb"));

      // Only the first line is compared; the expected version is the short form of the SDK's
      // version string, and the folder is the project directory.
      assertEquals("ruby " + RubyVersionUtil.getShortVersion(ruby.sdk.getVersionString()) + " in " + dir.getFileName(), RubyTestProject.run(settings).lines().findFirst().orElse(null));
    }
  }

  @Test
  void scriptRunsThroughTheBundleOfItsModuleUnlessBundlerIsDisabled(@TempDir Path dir) throws Exception {
    // The Gemfile points at a local gem in vendor, so the script can require greeter only through
    // the bundle.
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of(
      "Gemfile", "gem 'greeter', path: 'vendor/greeter'\n",
      "vendor/greeter/greeter.gemspec",
      "Gem::Specification.new { |s| s.name = 'greeter'; s.version = '1.0'; s.summary = 'greets'; s.authors = ['us']; s.files = ['lib/greeter.rb'] }\n",
      "vendor/greeter/lib/greeter.rb", "module Greeter; def self.hi = 'hi from the bundle'; end\n",
      "hello.rb", "require 'greeter'; puts Greeter.hi\n"))) {
      RunnerAndConfigurationSettings settings = moduleScript(ruby, dir.resolve("hello.rb"));

      // With the default Bundler mode the require is resolved, so the gem's message is printed.
      assertEquals("hi from the bundle", RubyTestProject.run(settings).lines().findFirst().orElse(null));

      // Disable chosen in the configuration's Bundler tab, the configuration written and read back into a new one
      RubyRunConfiguration configuration = (RubyRunConfiguration)settings.getConfiguration();
      // The configuration's editor is a group of tabs; it is reset from the configuration before
      // its controls are changed.
      SettingsEditorGroup<RubyRunConfiguration> editor = editorOf(configuration);
      editor.resetFrom(configuration);
      JRadioButton disable = radioButton(bundlerTab(editor), ".disable");
      // The disable button is enabled only once the Bundler gem has been found.
      assertTrue(disable.isEnabled(), "the bundler gem is not found");
      disable.setSelected(true);
      // Applying the editor copies the selected button into the configuration before it is written
      // out.
      editor.applyTo(configuration);
      Element element = new Element("configuration");
      configuration.writeExternal(element);
      assertEquals("DISABLE", element.getAttributeValue("BUNDLE_MODE"));

      // The script path given here is replaced when the element is read, since the later run hits
      // greeter, which only hello.rb requires.
      RunnerAndConfigurationSettings readBack = moduleScript(ruby, dir.resolve("other.rb"));
      RubyRunConfiguration read = (RubyRunConfiguration)readBack.getConfiguration();
      read.readExternal(element);
      assertEquals(BundleExecSettings.UsingBundleMode.DISABLE, BundleExecSettings.getFrom(read).myUsingBundleMode);
      // With Bundler disabled, plain Ruby cannot find the vendored gem.
      assertTrue(RubyTestProject.run(readBack).contains("cannot load such file -- greeter"));

      // A fresh editor reset from the read configuration must show disable selected and auto not.
      SettingsEditorGroup<RubyRunConfiguration> readEditor = editorOf(read);
      readEditor.resetFrom(read);
      assertTrue(radioButton(bundlerTab(readEditor), ".disable").isSelected());
      assertFalse(radioButton(bundlerTab(readEditor), ".auto").isSelected());
    }
  }

  @SuppressWarnings("unchecked")
  private static SettingsEditorGroup<RubyRunConfiguration> editorOf(RubyRunConfiguration configuration) {
    return (SettingsEditorGroup<RubyRunConfiguration>)configuration.getConfigurationEditor();
  }

  /** The Bundler tab, which the registered extension adds after the configuration's own editor. */
  private static SettingsEditor<RubyRunConfiguration> bundlerTab(SettingsEditorGroup<RubyRunConfiguration> editor) {
    // The configuration's own editor is the first tab; its title is still a message key in this
    // environment.
    assertEquals("run.configuration.configuration.tab.title", editor.getEditors().get(0).first);
    // The Bundler tab is found by its editor type, not by its place in the group.
    return editor.getEditors().stream().map(tab -> tab.second).filter(BundlerExecSettingsEditor.class::isInstance)
      .findFirst().orElseThrow(() -> new AssertionError("no Bundler tab"));
  }

  /** The radio button of the tab whose text (a message key here) ends with the suffix. */
  private static JRadioButton radioButton(SettingsEditor<?> tab, String suffix) {
    // Pops from the head and appends children at the tail, so the component tree is searched
    // breadth-first and the first matching button wins.
    Deque<Component> components = new ArrayDeque<>(List.of(tab.getComponent()));
    while (!components.isEmpty()) {
      Component component = components.pop();
      if (component instanceof JRadioButton button && button.getText().endsWith(suffix)) return button;
      if (component instanceof Container container) components.addAll(List.of(container.getComponents()));
    }
    // Reached only when no radio button in the tab's tree has text ending with the suffix.
    throw new AssertionError("no button " + suffix);
  }

  /** A script configuration of the project's module, made as the run manager makes one. */
  private static RunnerAndConfigurationSettings moduleScript(RubyTestProject ruby, Path script) {
    // Created through the run manager with the registered configuration type's script factory,
    // named "hello".
    RunnerAndConfigurationSettings settings = RunManager.getInstance(ruby.project)
      .createConfiguration("hello", ConfigurationTypeUtil.findConfigurationType(RubyRunConfigurationType.class).getRubyScriptFactory());
    RubyRunConfiguration configuration = (RubyRunConfiguration)settings.getConfiguration();
    // Giving the configuration the project's module is what makes it use the module SDK and the
    // module folder.
    configuration.setModule(ruby.module);
    configuration.setScriptPath(script.toString());
    return settings;
  }

  @Test
  void aVersionManagersSdkRunsThroughItsExec() throws Exception {
    // The layout puts the rbenv script under .rbenv/bin and the interpreter under
    // .rbenv/versions/3.1.2.
    Path rbenv = myDir.resolve(".rbenv/bin/rbenv");
    Files.createDirectories(rbenv.getParent());
    // a stand-in rbenv: "rbenv exec <command>" runs the command with the version it was given
    Files.writeString(rbenv, "#!/bin/sh\n[ \"$1\" = exec ] && shift && RUBY_FROM=\"rbenv $RBENV_VERSION\" exec \"$@\"\n");
    // The script must be executable for the exec call to work; a false result fails here.
    assertTrue(rbenv.toFile().setExecutable(true));
    Path interpreter = myDir.resolve(".rbenv/versions/3.1.2/bin/ruby");
    Files.createDirectories(interpreter.getParent());
    // The version's interpreter is a link to the system ruby, so the SDK can still be created and
    // run.
    Files.createSymbolicLink(interpreter, RUBY.toPath());
    // The SDK data names the manager's path and the distribution id 3.1.2, which the run passes to
    // the manager as RBENV_VERSION.
    Sdk sdk = RubySdkType.getInstance().createAndAddLocalSdk(LocalFileSystem.getInstance().findFileByIoFile(interpreter.toFile()),
      RbenvVersionManagerHandler.getInstance().createAdditionalData().withVersionManagerPath(rbenv.toString()).withDistributionId("3.1.2"));
    // The extra SDK is removed even when the run fails.
    try {
      Path script = myDir.resolve("from.rb");
      Files.writeString(script, "puts ENV['RUBY_FROM']\n");
      // The alternative-SDK flag is still on from setUp, so only the SDK changes.
      myConfiguration.setAlternativeSdk(sdk);
      myConfiguration.setScriptPath(script.toString());

      ProcessOutput output = run();
      // "rbenv 3.1.2" shows the command went through "rbenv exec" with the distribution id as the
      // version.
      assertEquals("rbenv 3.1.2", output.getStdout().trim(), output.getStderr());
    }
    finally {
      WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(sdk));
    }
  }

  @Test
  void missingScriptIsRefusedByTheCheck() {
    myConfiguration.setScriptPath(myDir.resolve("absent.rb").toString());
    // The check rejects a script path that points to no file.
    assertThrows(RuntimeConfigurationError.class, myConfiguration::checkConfiguration);
  }

  @Test
  void withoutTheAlternativeSdkTheModuleSdkIsUsedAndThereIsNone() {
    // The template configuration has no module, so turning off the alternative SDK leaves it no
    // SDK at all, and the check fails.
    myConfiguration.setShouldUseAlternativeSdk(false);
    assertNull(myConfiguration.getSdk());
    assertThrows(RuntimeConfigurationError.class, myConfiguration::checkConfiguration);
  }
}
