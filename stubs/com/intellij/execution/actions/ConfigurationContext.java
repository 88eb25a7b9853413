// Stand-in for the host platform: where a run is asked for (location, module, selection) and the configurations the
// registered producers make from it.
package com.intellij.execution.actions;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationContext {
  private final DataContext myDataContext;
  private final Location<?> myLocation;
  private final Module myModule;
  private List<ConfigurationFromContext> myConfigurationsFromContext;

  private ConfigurationContext(DataContext dataContext, Location<?> location, Module module) {
    myDataContext = dataContext;
    myLocation = location;
    myModule = module;
  }

  /**
   * The place argument is ignored here; the platform's context keeps it for getPlace.
   */
  public static ConfigurationContext getFromContext(DataContext dataContext, String place) {
    Location<?> location = Location.DATA_KEY.getData(dataContext);
    if (location == null) {
      PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
      location = element == null ? null : PsiLocation.fromPsiElement(element);
    }
    Module module = PlatformCoreDataKeys.MODULE.getData(dataContext);
    if (module == null && location != null) module = location.getModule();
    return new ConfigurationContext(dataContext, location, module);
  }

  public static ConfigurationContext createEmptyContextForLocation(Location<?> location) {
    DataContext dataContext = SimpleDataContext.builder()
      .add(CommonDataKeys.PROJECT, location.getProject())
      .add(Location.DATA_KEY, location)
      .build();
    return new ConfigurationContext(dataContext, location, location.getModule());
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public Location<?> getLocation() {
    return myLocation;
  }

  public PsiElement getPsiLocation() {
    return myLocation == null ? null : myLocation.getPsiElement();
  }

  public Module getModule() {
    return myModule;
  }

  public Project getProject() {
    Project project = CommonDataKeys.PROJECT.getData(myDataContext);
    return project != null || myLocation == null ? project : myLocation.getProject();
  }

  public boolean containsMultipleSelection() {
    PsiElement[] elements = PlatformCoreDataKeys.PSI_ELEMENT_ARRAY.getData(myDataContext);
    return elements != null && elements.length > 1;
  }

  /** What the registered producers make from this context; null when none applies. */
  public List<ConfigurationFromContext> getConfigurationsFromContext() {
    if (myConfigurationsFromContext == null) {
      List<ConfigurationFromContext> result = new ArrayList<>();
      for (RunConfigurationProducer<?> producer : RunConfigurationProducer.getProducers(getProject())) {
        ConfigurationFromContext fromContext = producer.createConfigurationFromContext(this);
        if (fromContext != null) result.add(fromContext);
      }
      myConfigurationsFromContext = result;
    }
    // Producers' results stay in registration order here; the platform sorts them and drops any
    // result that another producer's result is preferred over.
    return myConfigurationsFromContext.isEmpty() ? null : myConfigurationsFromContext;
  }
}
