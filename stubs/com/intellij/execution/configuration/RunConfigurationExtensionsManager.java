// Stand-in for the host platform: calls the registered extensions of a kind of run configuration that apply to a configuration, and adds their editors to its editor.
package com.intellij.execution.configuration;

import com.intellij.execution.Executor;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

public class RunConfigurationExtensionsManager<U extends RunConfigurationBase<?>, T extends RunConfigurationExtensionBase<U>> {
  protected final ExtensionPointName<T> myExtensionPointName;

  public RunConfigurationExtensionsManager(ExtensionPointName<T> extensionPointName) {
    myExtensionPointName = extensionPointName;
  }

  private List<T> getApplicableExtensions(U configuration) {
    List<T> result = new ArrayList<>();
    for (T extension : myExtensionPointName.getExtensionList()) {
      if (extension.isApplicableFor(configuration)) result.add(extension);
    }
    return result;
  }

  private List<T> getEnabledExtensions(U configuration, RunnerSettings runnerSettings) {
    List<T> result = new ArrayList<>();
    for (T extension : getApplicableExtensions(configuration)) {
      if (extension.isEnabledFor(configuration, runnerSettings)) result.add(extension);
    }
    return result;
  }

  public void extendTemplateConfiguration(U configuration) {
    for (T extension : getApplicableExtensions(configuration)) extension.extendTemplateConfiguration(configuration);
  }

  public void extendCreatedConfiguration(U configuration, Location<?> location) {
    for (T extension : getApplicableExtensions(configuration)) extension.extendCreatedConfiguration(configuration, location);
  }

  /**
   * Each extension reads from, and in writeExternal writes into, the whole configuration element
   * here; the platform gives each extension its own child element keyed by the extension's id.
   */
  public void readExternal(U configuration, Element element) {
    for (T extension : getApplicableExtensions(configuration)) extension.readExternal(configuration, element);
  }

  public void writeExternal(U configuration, Element element) {
    for (T extension : getApplicableExtensions(configuration)) extension.writeExternal(configuration, element);
  }

  /** Adds each applicable extension's editor to the group, as a tab under the extension's title. */
  public <V extends U> void appendEditors(U configuration, SettingsEditorGroup<V> group) {
    for (T extension : getApplicableExtensions(configuration)) {
      @SuppressWarnings("unchecked") SettingsEditor<V> editor = extension.createEditor((V)configuration);
      if (editor != null) group.addEditor(extension.getEditorTitle(), editor);
    }
  }

  /**
   * The executor is ignored here; the platform passes it on to each extension.
   */
  public void patchCommandLine(U configuration, RunnerSettings runnerSettings, GeneralCommandLine cmdLine, String runnerId, Executor executor) {
    for (T extension : getEnabledExtensions(configuration, runnerSettings)) extension.patchCommandLine(configuration, runnerSettings, cmdLine, runnerId);
  }

  public void attachExtensionsToProcess(U configuration, ProcessHandler handler, RunnerSettings runnerSettings) {
    for (T extension : getEnabledExtensions(configuration, runnerSettings)) extension.attachToProcess(configuration, handler, runnerSettings);
  }
}
