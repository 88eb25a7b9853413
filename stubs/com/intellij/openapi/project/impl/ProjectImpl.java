// Stand-in for the host platform: a project opened from a directory, with the project services the descriptors declare.
package com.intellij.openapi.project.impl;

import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.nio.file.Path;

/**
 * Built from a directory made absolute and normalized, with each project-level service descriptor
 * registered at construction; dispose() marks it closed before the container is torn down.
 */
public final class ProjectImpl extends ComponentManagerImpl implements Project {
  private final Path basePath;
  private volatile boolean open = true;

  public ProjectImpl(Path basePath) {
    this.basePath = basePath.toAbsolutePath().normalize();
    for (PluginDescriptors.ServiceDescriptor service : PluginDescriptors.services("project")) {
      registerService(service.serviceInterface(), service.implementation());
    }
  }

  @Override
  protected Service.Level level() {
    return Service.Level.PROJECT;
  }

  @Override
  public String getName() {
    Path fileName = basePath.getFileName();
    return fileName == null ? basePath.toString() : fileName.toString();
  }

  @Override
  public String getBasePath() {
    return basePath.toString().replace('\\', '/');
  }

  @Override
  public String getLocationHash() {
    return getName() + Integer.toHexString(getBasePath().hashCode());
  }

  @Override
  public boolean isOpen() {
    return open && !isDisposed();
  }

  @Override
  public boolean isDefault() {
    return false;
  }

  @Override
  public boolean isInitialized() {
    return isOpen();
  }

  @Override
  public void dispose() {
    open = false;
    super.dispose();
  }

  @Override
  public String toString() {
    return "Project(" + getBasePath() + ")";
  }
}
