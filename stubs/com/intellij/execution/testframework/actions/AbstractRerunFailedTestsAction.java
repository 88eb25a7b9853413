// Stand-in for the host platform: the action that runs a test configuration again for the failed tests of its last run.
package com.intellij.execution.testframework.actions;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.execution.testframework.Filter;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.TestFrameworkRunningModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public abstract class AbstractRerunFailedTestsAction extends AnAction {
  protected TestConsoleProperties myConsoleProperties;
  private final ComponentContainer myParent;
  private Supplier<? extends TestFrameworkRunningModel> myModelProvider;

  protected AbstractRerunFailedTestsAction(ComponentContainer componentContainer) {
    myParent = componentContainer;
  }

  public void init(TestConsoleProperties consoleProperties) {
    myConsoleProperties = consoleProperties;
  }

  public void setModelProvider(Supplier<? extends TestFrameworkRunningModel> modelProvider) {
    myModelProvider = modelProvider;
  }

  public TestFrameworkRunningModel getModel() {
    return myModelProvider == null ? null : myModelProvider.get();
  }

  protected Filter<?> getFailuresFilter() {
    return Filter.DEFECTIVE_LEAF;
  }

  /** The tests of the last run's tree the failures filter accepts. */
  @SuppressWarnings("unchecked")
  protected List<AbstractTestProxy> getFailedTests(Project project) {
    TestFrameworkRunningModel model = getModel();
    if (model == null) return new ArrayList<>();
    Filter<AbstractTestProxy> filter = (Filter<AbstractTestProxy>)getFailuresFilter();
    return filter.select(model.getRoot().getAllTests());
  }

  protected MyRunProfile getRunProfile(ExecutionEnvironment environment) {
    return null;
  }

  /** Running the profile again needs the host's execution machinery, which is not here. */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }

  /** The configuration of the last run, wrapped so that its state runs only the failed tests. */
  public abstract static class MyRunProfile extends RunConfigurationBase<Object> {
    private final RunConfigurationBase<?> myConfiguration;

    public MyRunProfile(RunConfigurationBase<?> configuration) {
      super(configuration.getProject(), configuration.getFactory(), configuration.getName());
      myConfiguration = configuration;
    }

    public RunConfigurationBase<?> getPeer() {
      return myConfiguration;
    }

    public Module[] getModules() {
      return Module.EMPTY_ARRAY;
    }

    @Override
    public SettingsEditor<? extends com.intellij.execution.configurations.RunConfiguration> getConfigurationEditor() {
      return myConfiguration.getConfigurationEditor();
    }
  }
}
