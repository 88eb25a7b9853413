// Stand-in for the host platform: a plugin's extension of run configurations of one kind: it keeps its own settings with them, edits them in a tab of their editor and patches their command lines.
package com.intellij.execution.configuration;

import com.intellij.execution.Location;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.options.SettingsEditor;
import org.jdom.Element;

public abstract class RunConfigurationExtensionBase<T extends RunConfigurationBase<?>> {
  public abstract boolean isApplicableFor(T configuration);

  public boolean isEnabledFor(T applicableConfiguration, RunnerSettings runnerSettings) {
    return true;
  }

  protected void extendTemplateConfiguration(T configuration) {
  }

  protected void extendCreatedConfiguration(T configuration, Location<?> location) {
  }

  /** The editor of this extension's settings, shown as a tab of the configuration's editor; null for none. */
  protected <P extends T> SettingsEditor<P> createEditor(P configuration) {
    return null;
  }

  /** The title of the tab of {@link #createEditor}. */
  protected String getEditorTitle() {
    return null;
  }

  protected void readExternal(T runConfiguration, Element element) {
  }

  protected void writeExternal(T runConfiguration, Element element) {
  }

  protected abstract void patchCommandLine(T configuration, RunnerSettings runnerSettings, GeneralCommandLine cmdLine, String runnerId);

  protected void attachToProcess(T configuration, ProcessHandler handler, RunnerSettings runnerSettings) {
  }
}
