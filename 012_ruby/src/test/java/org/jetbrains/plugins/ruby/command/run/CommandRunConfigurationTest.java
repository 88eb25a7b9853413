/*
 * Tests the gem command run configuration against a real /usr/bin/ruby: name validation, keeping
 * settings through XML, building the command line, and an actual rake run. setUp boots the
 * application, registers a local SDK for that interpreter, and makes a template configuration use
 * it as an alternative SDK. tearDown disposes the shared disposable and removes the SDK again. If
 * ruby is missing, the assumption in setUp skips the test before mySdk is set, which is why
 * tearDown checks it for null.
 */
package org.jetbrains.plugins.ruby.command.run;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** A gem command configuration: what it checks, what it keeps, and the command line it builds. */
class CommandRunConfigurationTest {
  /**
   * Every test assumes a system interpreter at this fixed path.
   */
  private static final File RUBY = new File("/usr/bin/ruby");

  /**
   * JUnit gives each test a fresh folder, which setUp uses as the base of a bare project.
   */
  @TempDir Path myDir;
  private Sdk mySdk;
  private CommandRunConfiguration myConfiguration;
  /**
   * Test-only overrides registered against this disposable end in tearDown, so disabled validation
   * does not carry into later tests.
   */
  private final Disposable myDisposable = Disposer.newDisposable();

  @BeforeEach
  void setUp() {
    assumeTrue(RUBY.canExecute(), "no /usr/bin/ruby");
    ApplicationImpl.boot();
    mySdk = RubySdkType.getInstance().createAndAddLocalSdk(LocalFileSystem.getInstance().findFileByIoFile(RUBY),
                                                           RubySystemVersionManagerHandler.getInstance().createAdditionalData());
    // The configuration comes from the factory's template for a bare project over myDir, so it has
    // no module; the alternative SDK is its only interpreter.
    myConfiguration = (CommandRunConfiguration)new CommandRunConfigurationType().getFactory().createTemplateConfiguration(new ProjectImpl(myDir));
    myConfiguration.setAlternativeSdk(mySdk);
    // Both calls are needed: the SDK is set, and the flag makes the configuration use it instead
    // of a module SDK.
    myConfiguration.setShouldUseAlternativeSdk(true);
  }

  @AfterEach
  void tearDown() {
    Disposer.dispose(myDisposable);
    // The SDK is removed inside a write action; otherwise it would stay registered for later
    // tests.
    if (mySdk != null) WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(mySdk));
  }

  @Test
  void rakeVersionRunsWithTheModuleSdk(@TempDir Path dir) throws Exception {
    // The test is skipped as well when no rake executable is installed.
    assumeTrue(new File("/usr/bin/rake").canExecute(), "no /usr/bin/rake");
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source 'https://rubygems.org'\ngem 'rake'\n"))) {
      // The configuration is created through RunManager so that its settings can be passed to
      // RubyTestProject.run.
      RunnerAndConfigurationSettings settings = RunManager.getInstance(ruby.project)
        .createConfiguration("rake", ConfigurationTypeUtil.findConfigurationType(CommandRunConfigurationType.class).getFactory());
      CommandRunConfiguration configuration = (CommandRunConfiguration)settings.getConfiguration();
      configuration.setModule(ruby.module);
      configuration.setGemName("rake");
      configuration.setExecutableName("rake");
      configuration.setExecutableArguments("--version");

      // The check is on real output, so the installed rake must report major version 13.
      assertTrue(RubyTestProject.run(settings).startsWith("rake, version 13."));
    }
  }

  @Test
  void gemAndExecutableMustBeNamed() {
    // A fresh template has neither a gem name nor an executable name, so the check throws.
    assertThrows(RuntimeConfigurationError.class, myConfiguration::checkConfiguration);
    myConfiguration.setGemName("rake");
    // A null executable name reads back as an empty string, which still fails the check with the
    // gem named.
    myConfiguration.setExecutableName(null);
    assertEquals("", myConfiguration.getExecutableName());
    assertThrows(RuntimeConfigurationError.class, myConfiguration::checkConfiguration);
  }

  @Test
  void settingsSurviveWritingAndReading() {
    myConfiguration.setGemName("rake");
    myConfiguration.setExecutableName("rake");
    myConfiguration.setExecutableArguments("-T --trace");
    myConfiguration.setRubyArgs("-w");
    Element element = new Element("configuration");
    // writeExternal fills the element, and a second template reads it back, so every setter's
    // value must go through both methods.
    myConfiguration.writeExternal(element);

    CommandRunConfiguration read = (CommandRunConfiguration)myConfiguration.getFactory().createTemplateConfiguration(myConfiguration.getProject());
    read.readExternal(element);
    assertEquals("rake", read.getGemName());
    assertEquals("rake", read.getExecutableName());
    assertEquals("-T --trace", read.getExecutableArguments());
    // Ruby arguments are held as a parameters list, and getParametersString joins them back into
    // "-w".
    assertEquals("-w", read.getRubyArgs().getParametersString());
  }

  @Test
  void commandLineRunsTheInterpreterWithItsArgumentsAndNoScriptWhenTheGemIsMissing() throws Exception {
    // With validation off until tearDown, createCommandLine builds a line for a gem that is not
    // installed instead of failing the check.
    RubyAbstractCommandLineState.disableConfigurationValidation(myDisposable);
    myConfiguration.setGemName("no-such-gem-here");
    myConfiguration.setExecutableName("no-such-gem-here");
    myConfiguration.setExecutableArguments("--version");
    myConfiguration.setRubyArgs("-w");

    GeneralCommandLine commandLine = CommandRunCommandLineState.createCommandLine(myConfiguration, null).getCommandLine();
    // The second argument of each assertion is the whole command line, shown if the assertion
    // fails.
    assertTrue(commandLine.getCommandLineList(null).contains(RUBY.getPath()), commandLine.getCommandLineString());
    assertTrue(commandLine.getParametersList().getList().contains("-w"), commandLine.getCommandLineString());
    // The gem's arguments go with its executable only, so a missing executable takes them with it.
    assertFalse(commandLine.getParametersList().getList().contains("--version"), commandLine.getCommandLineString());
  }
}
