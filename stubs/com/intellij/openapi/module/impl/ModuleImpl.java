// Stand-in for the host platform: a module of a project, with the module services the descriptors declare and the
// host's own module services (its roots and facets).
package com.intellij.openapi.module.impl;

import com.intellij.facet.FacetManager;
import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.intellij.workspaceModel.ide.impl.legacyBridge.module.roots.ModuleRootComponentBridge;

public final class ModuleImpl extends ComponentManagerImpl implements Module {
  private final String name;
  private final Project project;
  private final String filePath;
  private final String moduleTypeName;

  public ModuleImpl(String name, Project project) {
    this(name, project, null, null);
  }

  /** A module stored in the module file at the path, of the module type with the id. */
  public ModuleImpl(String name, Project project, String filePath, String moduleTypeName) {
    this.name = name;
    this.project = project;
    this.filePath = filePath;
    this.moduleTypeName = moduleTypeName;
    registerService(ModuleRootManager.class.getName(), ModuleRootComponentBridge.class.getName());
    registerService(FacetManager.class.getName(), FacetManager.class.getName());
    for (PluginDescriptors.ServiceDescriptor service : PluginDescriptors.services("module")) {
      registerService(service.serviceInterface(), service.implementation());
    }
  }

  /** Modules have no light services; theirs are all declared. */
  @Override
  protected Service.Level level() {
    return null;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public String getModuleTypeName() {
    return moduleTypeName;
  }

  @Override
  public String getModuleFilePath() {
    return filePath;
  }

  @Override
  public String toString() {
    return "Module(" + name + ")";
  }
}
