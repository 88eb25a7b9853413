/*
 * Holds the settings of a Rack run configuration and checks them before a run: rackup config file,
 * server, host, port, browser URL and the JavaScript-debugger flag. Persistence goes through the
 * superclass and then RackRunConfigurationExternalizer. Editing goes through
 * RackRunConfigurationEditor. Running goes through RackRunCommandLineState, which reads these
 * getters to build the rackup command. validateConfiguration checks, in order, the rackup
 * executable, the config file, the working directory, the port and the host, and stops at the
 * first exception thrown.
 */
package org.jetbrains.plugins.ruby.rack.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rack.RackUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public class RackRunConfiguration extends AbstractRubyRunConfiguration<RackRunConfiguration> implements RackRunConfigurationParams {
  @NlsSafe public static final String DEFAULT_SERVER = "Default"; // $NON-NLS$

  /**
   * Starts empty, so validation fails in inspectConfigRu until a config location is set.
   */
  private String myConfig = "";
  @NotNull private String myServer;
  private String myPort;
  private String myHost;
  private String myBrowserUrl;
  private boolean myLaunchJavascriptDebugger;

  {
    // Defaults: no server, the RackUtil port as a string, the RackUtil localhost host, and a null
    // browser URL, which means no browser is opened after start.
    myServer = "";
    myPort = String.valueOf(RackUtil.PORT);
    myHost = RackUtil.RACK_SERVER_LOCALHOST;
    myBrowserUrl = null;
    myLaunchJavascriptDebugger = false;
  }

  public RackRunConfiguration(Project project, ConfigurationFactory factory) {
    super(project, factory);
  }

  @Override
  protected String getSerializationId() {
    return "RACK_CONFIG_SETTINGS_ID";
  }

  @Override
  public boolean isLaunchJavascriptDebugger() {
    return myLaunchJavascriptDebugger;
  }

  @Override
  public void setLaunchJavascriptDebugger(boolean launchJavascriptDebugger) {
    myLaunchJavascriptDebugger = launchJavascriptDebugger;
  }

  @Override
  public String getRackupConfig() {
    return myConfig;
  }

  @Override
  public void setConfig(String location) {
    // getRackupConfig returns the value produced by asSysIndependentPath, not the argument as
    // passed.
    myConfig = asSysIndependentPath(location);
  }

  /**
   * Copies only the six Rack-specific settings through the interface and leaves whatever the
   * superclass holds untouched. The config path goes through the target's setConfig, and the host
   * through its setHost.
   */
  public static void copyParams(RackRunConfigurationParams fromParams, RackRunConfigurationParams toParams) {
    toParams.setConfig(fromParams.getRackupConfig());
    toParams.setHost(fromParams.getHost());
    toParams.setPort(fromParams.getPort());
    toParams.setServer(fromParams.getServer());
    toParams.setBrowserUrl(fromParams.getBrowserUrl());
    toParams.setLaunchJavascriptDebugger(fromParams.isLaunchJavascriptDebugger());
  }

  @Override
  public String getPort() {
    return myPort;
  }

  @Override
  public void setPort(String port) {
    myPort = port;
  }

  @Override
  @NotNull
  public String getHost() {
    return myHost;
  }

  @Override
  @NotNull
  public String getServer() {
    return myServer;
  }

  @Override
  public void setServer(@NotNull String server) {
    myServer = server;
  }

  @Override
  public void setHost(String ip) {
    // A null host becomes an empty string, which keeps getHost non-null. The command line then
    // omits "-o" for it.
    myHost = StringUtil.notNullize(ip);
  }

  @Override
  @NotNull
  protected SettingsEditor<RackRunConfiguration> createConfigurationEditor() {
    return new RackRunConfigurationEditor(getProject(), this);
  }

  @Override
  public void readExternal(@NotNull Element element) throws InvalidDataException {
    // The superclass reads its part before the Rack fields, and writeExternal keeps the same
    // order.
    super.readExternal(element);
    RackRunConfigurationExternalizer.getInstance().readExternal(this, element);
  }

  @Override
  public void writeExternal(@NotNull Element element) throws WriteExternalException {
    super.writeExternal(element);
    RackRunConfigurationExternalizer.getInstance().writeExternal(this, element);
  }

  @Override
  protected RubyAbstractCommandLineState createCommandLineState(@NotNull ExecutionEnvironment env) throws ExecutionException {
    return new RackRunCommandLineState(this, env);
  }

  @Nullable
  public String getRackScriptPath() {
    // Returns null when there is no module or RackUtil finds no rack config in it.
    Module module = getModule();
    if (module != null) {
      VirtualFile config = RackUtil.findRackConfig(module);
      if (config != null) {
        return config.getPath();
      }
    }
    return null;
  }

  @Override
  protected void validateConfiguration() throws RuntimeConfigurationException {
    // The order decides which error the user sees: a missing rackup executable is reported before
    // a missing config file.
    inspectRackGem();
    inspectConfigRu();

    RunConfigurationUtil.inspectWorkingDirectory(true, this);
    RunConfigurationUtil.validatePort(getPort());
    RunConfigurationUtil.validateIpAddress(getHost());
  }


  private void inspectRackGem() throws RuntimeConfigurationError {
    Module module = getModule();
    Sdk sdk = getSdk();

    String executable = null;

    // Without a module or an SDK the lookup is skipped, so the same rackup error is raised as when
    // no executable is found.
    if (module != null && sdk != null) {
      executable = RackUtil.findRackupExecutablePath(module, sdk);
    }

    if (executable == null) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.rack.rackup.error"));
    }
  }

  @NotNull
  @Override
  public String getWorkingDirectory() {
    // A blank or unset directory falls back to the project base path, or to an empty string when
    // the project has none.
    String workDir = super.getWorkingDirectory();
    if (!StringUtil.isEmptyOrSpaces(workDir)) return workDir;
    return StringUtil.notNullize(getProject().getBasePath());
  }

  /**
   * Only emptiness is checked; whether the file exists is not.
   */
  protected void inspectConfigRu() throws RuntimeConfigurationError {
    String config = getRackupConfig();
    if (config.isEmpty()) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.rack.config.error"));
    }
  }

  @Override
  public String getBrowserUrl() {
    // Null means RackRunCommandLineState attaches no browser-launch listener.
    return myBrowserUrl;
  }

  @Override
  public void setBrowserUrl(String browserUrl) {
    myBrowserUrl = browserUrl;
  }
}
