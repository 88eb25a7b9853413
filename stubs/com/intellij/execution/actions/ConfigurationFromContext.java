// Stand-in for the host platform: a run configuration a producer made from a context, with the element it came from.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.psi.PsiElement;

public class ConfigurationFromContext {
  private final RunConfiguration myConfiguration;
  private final PsiElement mySourceElement;

  public ConfigurationFromContext(RunConfiguration configuration, PsiElement sourceElement) {
    myConfiguration = configuration;
    mySourceElement = sourceElement;
  }

  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }

  public ConfigurationType getConfigurationType() {
    return myConfiguration.getType();
  }

  public PsiElement getSourceElement() {
    return mySourceElement;
  }
}
