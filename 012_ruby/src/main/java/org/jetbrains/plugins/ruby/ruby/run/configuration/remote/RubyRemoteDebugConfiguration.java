/*
 * Holds the settings for attaching the Ruby debugger to a remote process: host, debug port,
 * dispatcher port, remote root and local root. The editor's check (checkConfiguration) and a
 * launch (getState) both go through validateConfiguration, so one set of rules decides whether the
 * configuration is usable. A launch that passes validation gets an empty run state, so this class
 * starts no process itself. Saving and loading are handed to a shared externalizer. copyParams
 * moves the five values between any two objects that implement the params interface.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configuration.EmptyRunProfileState;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.RunConfigurationWithSuppressedDefaultRunAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.debugger.settings.RubyDebuggerSettings;

public class RubyRemoteDebugConfiguration extends ModuleBasedConfiguration<RunConfigurationModule, Element>
    implements RubyRemoteDebugConfigurationParams, RunConfigurationWithSuppressedDefaultRunAction {

  private static final Logger LOG = Logger.getInstance(RubyRemoteDebugConfiguration.class);

  private String myRemoteHost;
  /**
   * Debug port. Validation treats only -1 as not specified, so any other value passes, including
   * the field's default of 0.
   */
  private int myPort;
  /**
   * Validation checks this port only when the debugger settings ask for multiprocess debugging. As
   * with the debug port, -1 means not specified.
   */
  private int myDispatcherPort;
  private String myRemoteRoot;
  /**
   * A path on this machine. Validation requires it to name an existing directory.
   */
  private String myLocalRoot;

  public RubyRemoteDebugConfiguration(Project project, ConfigurationFactory factory) {
    super(new RunConfigurationModule(project), factory);
  }

  @NotNull
  public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    // Builds a new editor bound to this configuration and its project.
    return new RubyRemoteDebugConfigurationEditor(getProject(), this);
  }

  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env)
      throws ExecutionException {

    // Warnings only get logged; errors abort the launch
    try {
      validateConfiguration();
    }
    catch (RuntimeConfigurationWarning e) {
      LOG.warn(e.getMessage());
    }
    catch (RuntimeConfigurationException e) {
      // The original exception is kept as the cause of the execution failure.
      throw new ExecutionException(e.getMessage(), e);
    }

    // The empty state starts no process of its own.
    return EmptyRunProfileState.INSTANCE;
  }

  public void checkConfiguration() throws RuntimeConfigurationException {
    // Uses the same rules as getState, but every problem, warnings included, goes to the caller.
    validateConfiguration();
  }

  protected void validateConfiguration() throws RuntimeConfigurationException {
    // A host that was never set is reported the same way as an empty one.
    if (getRemoteHost() == null || getRemoteHost().trim().isEmpty()) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.remote.debug.remote.host.not.specified"));
    }

    // Only the -1 marker counts as missing. No range check is made on any other value.
    if (getPort() == -1) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.remote.debug.remote.port.not.specified"));
    }

    // With multiprocess debugging off, a dispatcher port of -1 is accepted. The error reuses the
    // remote port message.
    if (getDispatcherPort() == -1 && RubyDebuggerSettings.getInstance().getState().isMultiprocess()) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.remote.debug.remote.port.not.specified"));
    }

    if (getRemoteRoot() == null || getRemoteRoot().trim().isEmpty()) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.remote.debug.remote.root.not.specified"));
    }

    // Null and whitespace-only paths both become the empty string, so one test covers them.
    String localRoot = getLocalRoot() == null ? "" : getLocalRoot().trim();
    File localRootFile;
    // Because of short-circuiting, the File is created only for a non-empty path. A path to an
    // existing plain file still fails the directory test.
    if (localRoot.isEmpty() || !(localRootFile = new File(localRoot)).exists() || !localRootFile.isDirectory()) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.remote.debug.local.root.not.specified"));
    }
  }

  @NotNull
  public List<Module> getValidModules() {
    // Offers only modules with Ruby support, as a fixed-size list view over the returned array.
    return Arrays.asList(RModuleUtil.getInstance().getAllModulesWithRubySupport(getProject()));
  }

  public void readExternal(@NotNull final Element element) throws InvalidDataException {
    // Reading and writing both go through the same externalizer instance, which works on this
    // object's fields.
    RubyRemoteDebugConfigurationExternalizer.getInstance().readExternal(this, element);
  }

  public void writeExternal(@NotNull final Element element) throws WriteExternalException {
    RubyRemoteDebugConfigurationExternalizer.getInstance().writeExternal(this, element);
  }

  /**
   * Copies all five values from one params object to another. Either side may be this class or any
   * other implementation.
   */
  public static void copyParams(RubyRemoteDebugConfigurationParams fromParams, RubyRemoteDebugConfigurationParams toParams) {
    toParams.setRemoteHost(fromParams.getRemoteHost());
    toParams.setPort(fromParams.getPort());
    toParams.setRemoteRoot(fromParams.getRemoteRoot());
    toParams.setDispatcherPort(fromParams.getDispatcherPort());
    toParams.setLocalRoot(fromParams.getLocalRoot());
  }

  public String getRemoteHost() {
    return myRemoteHost;
  }

  public void setRemoteHost(String remoteHost) {
    myRemoteHost = remoteHost;
  }

  public int getPort() {
    return myPort;
  }

  public void setPort(int port) {
    myPort = port;
  }

  public int getDispatcherPort() {
    return myDispatcherPort;
  }

  public void setDispatcherPort(int dispatcherPort) {
    myDispatcherPort = dispatcherPort;
  }

  public String getRemoteRoot() {
    return myRemoteRoot;
  }

  public void setRemoteRoot(String remoteRoot) {
    myRemoteRoot = remoteRoot;
  }

  public String getLocalRoot() {
    return myLocalRoot;
  }

  public void setLocalRoot(String localRoot) {
    myLocalRoot = localRoot;
  }
}
