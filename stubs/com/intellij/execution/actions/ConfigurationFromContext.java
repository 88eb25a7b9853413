// Stand-in for the host platform: a run configuration a producer made from a context, with the element it came from.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.psi.PsiElement;

public class ConfigurationFromContext {
  private final RunConfigurationProducer<?> myProducer;
  private final RunConfiguration myConfiguration;
  private final PsiElement mySourceElement;

  public ConfigurationFromContext(RunConfigurationProducer<?> producer, RunConfiguration configuration, PsiElement sourceElement) {
    myProducer = producer;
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

  public boolean isProducedBy(Class<? extends RunConfigurationProducer> producerClass) {
    return producerClass.isInstance(myProducer);
  }

  public void onFirstRun(ConfigurationContext context, Runnable startRunnable) {
    myProducer.onFirstRun(this, context, startRunnable);
  }
}
