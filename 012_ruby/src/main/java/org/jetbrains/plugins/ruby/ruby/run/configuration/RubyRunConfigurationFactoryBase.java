/*
 * Configuration factory for Ruby run configurations. It builds each template configuration through
 * a supplied function that takes the project and this factory. Subclasses then fill in defaults,
 * and registered extensions adjust the template. The factory is offered only inside RubyMine or
 * when a valid Ruby SDK exists.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.PlatformUtils;

import java.util.function.BiFunction;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class RubyRunConfigurationFactoryBase extends ConfigurationFactory {
  @NotNull private final String myId;
  /**
   * Assigned only by the three-argument constructor, and createTemplateConfiguration calls it.
   */
  private BiFunction<Project, RubyRunConfigurationFactoryBase, AbstractRubyRunConfiguration> myFactoryMethod;

  public RubyRunConfigurationFactoryBase(@NotNull ConfigurationType type, @NotNull String id) {
    super(type);
    myId = id;
  }

  public RubyRunConfigurationFactoryBase(@NotNull ConfigurationType type,
                                         @NotNull BiFunction<Project, RubyRunConfigurationFactoryBase, AbstractRubyRunConfiguration> factoryMethod,
                                         @NonNls @NotNull String id) {
    super(type);
    myFactoryMethod = factoryMethod;
    myId = id;
  }

  @Override
  @NotNull
  public String getId() {
    return myId;
  }

  @Override
  public boolean isApplicable(@NotNull Project project) {
    // The project argument is not consulted; availability depends only on the IDE and on the Ruby
    // SDK check.
    return PlatformUtils.isRubyMine() || RubySdkType.hasValidRubySdk();
  }


  @Override
  @NotNull
  public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
    AbstractRubyRunConfiguration newConfiguration = myFactoryMethod.apply(project, this);
    // Subclass defaults are applied before the extensions run, so extensions see and can override
    // those defaults.
    initTemplateDefaultParams(newConfiguration);
    RubyRunConfigurationExtensionsManager.getInstance().extendTemplateConfiguration(newConfiguration);
    return newConfiguration;
  }

  /**
   * Hook for subclasses; it does nothing by default.
   */
  protected void initTemplateDefaultParams(AbstractRubyRunConfiguration conf) {}

  /**
   * Helper for subclasses that only assigns the module to the configuration.
   */
  protected void initWithDefaultModule(AbstractRubyRunConfiguration conf, @NotNull Module module) {
    conf.setModule(module);
  }
}
