// Stand-in for the host platform: an extension point whose extensions belong to a project; they come from the
// descriptors and are made once for each project, with the project.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.ExtensionDescriptor;
import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.util.ArrayList;
import java.util.List;

public final class ProjectExtensionPointName<T> {
  private static final Logger LOG = Logger.getInstance(ProjectExtensionPointName.class);
  private final String name;
  private final Key<List<T>> key;

  public ProjectExtensionPointName(String name) {
    this.name = name;
    this.key = Key.create("extensions of " + name);
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensions(Project project) {
    com.intellij.openapi.util.UserDataHolderEx holder = (com.intellij.openapi.util.UserDataHolderEx)project;
    List<T> made = holder.getUserData(key);
    if (made != null) return made;
    List<T> result = new ArrayList<>();
    for (ExtensionDescriptor descriptor : PluginDescriptors.extensions(name)) {
      try {
        result.add((T)((ComponentManagerImpl)project).instantiate(ComponentManagerImpl.loadClass(descriptor.getImplementationClassName())));
      }
      catch (Throwable e) {
        // An extension whose constructor says it does not apply here is left out.
        if (!(e.getCause() instanceof ExtensionNotApplicableException)) LOG.error("Cannot create extension " + descriptor, e);
      }
    }
    return holder.putUserDataIfAbsent(key, List.copyOf(result));
  }
}
