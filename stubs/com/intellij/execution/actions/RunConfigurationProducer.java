// Stand-in for the host platform: makes a run configuration of its type from a context; registered as a
// runConfigurationProducer extension.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

import java.util.List;

public abstract class RunConfigurationProducer<T extends RunConfiguration> {
  public static final ExtensionPointName<RunConfigurationProducer<?>> EP_NAME =
    ExtensionPointName.create("com.intellij.runConfigurationProducer");

  public static List<RunConfigurationProducer<?>> getProducers(Project project) {
    return EP_NAME.getExtensionList();
  }

  /** The registered producer of the class, or null when none is registered. */
  public static <P extends RunConfigurationProducer<?>> P getInstance(Class<? extends P> producerClass) {
    for (RunConfigurationProducer<?> producer : EP_NAME.getExtensionList()) {
      if (producerClass.isInstance(producer)) return producerClass.cast(producer);
    }
    return null;
  }

  public abstract ConfigurationFactory getConfigurationFactory();

  public ConfigurationType getConfigurationType() {
    return getConfigurationFactory().getType();
  }

  protected abstract boolean setupConfigurationFromContext(T configuration, ConfigurationContext context, Ref<PsiElement> sourceElement);

  public abstract boolean isConfigurationFromContext(T configuration, ConfigurationContext context);

  /** A fresh configuration of this producer's factory set up from the context, or null if it does not apply. */
  @SuppressWarnings("unchecked")
  public ConfigurationFromContext createConfigurationFromContext(ConfigurationContext context) {
    // Starts from a fresh factory template; the platform copies the project's stored template
    // through the run manager.
    RunConfiguration configuration = getConfigurationFactory().createTemplateConfiguration(context.getProject());
    Ref<PsiElement> sourceElement = new Ref<>(context.getPsiLocation());
    if (!setupConfigurationFromContext((T)configuration, context, sourceElement)) return null;
    return new ConfigurationFromContext(configuration, sourceElement.get());
  }

  public void onFirstRun(ConfigurationFromContext configuration, ConfigurationContext context, Runnable startRunnable) {
    startRunnable.run();
  }
}
