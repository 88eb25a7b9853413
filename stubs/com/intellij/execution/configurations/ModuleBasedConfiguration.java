// Stand-in for the host platform: a run configuration that runs in one of the project's modules.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;

import java.util.Arrays;
import java.util.Collection;

public abstract class ModuleBasedConfiguration<ConfigurationModule extends RunConfigurationModule, Options>
  extends LocatableConfigurationBase<Options> {
  private final ConfigurationModule myModule;

  protected ModuleBasedConfiguration(String name, ConfigurationModule configurationModule, ConfigurationFactory factory) {
    super(configurationModule.getProject(), factory, name);
    myModule = configurationModule;
  }

  protected ModuleBasedConfiguration(ConfigurationModule configurationModule, ConfigurationFactory factory) {
    this(null, configurationModule, factory);
  }

  public ConfigurationModule getConfigurationModule() {
    return myModule;
  }

  public void setModule(Module module) {
    myModule.setModule(module);
  }

  /** The modules the configuration may run in: all of the project's. */
  public Collection<Module> getValidModules() {
    return Arrays.asList(ModuleManager.getInstance(getProject()).getModules());
  }

  public Module[] getModules() {
    Module module = myModule.getModule();
    return module == null ? Module.EMPTY_ARRAY : new Module[]{module};
  }

  /** The module chosen for the configuration, or null. */
  public Module getDefaultModule() {
    return myModule.getModule();
  }
}
