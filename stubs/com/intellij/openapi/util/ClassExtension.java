// Stand-in for the host platform: extensions keyed by a class (their "forClass" attribute); a class's extensions are
// those for it or, failing that, for its nearest superclass that has some, then for the interfaces they implement.
package com.intellij.openapi.util;

import com.intellij.ide.plugins.ExtensionDescriptor;
import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class ClassExtension<T> {
  private final String name;

  public ClassExtension(String name) {
    this.name = name;
  }

  @SuppressWarnings("unchecked")
  public List<T> forKey(Class<?> key) {
    List<T> result = new ArrayList<>();
    List<Class<?>> supers = new ArrayList<>();
    for (Class<?> aClass = key; aClass != null; aClass = aClass.getSuperclass()) supers.add(aClass);
    for (int i = 0; i < supers.size(); i++) {
      for (Class<?> anInterface : supers.get(i).getInterfaces()) if (!supers.contains(anInterface)) supers.add(anInterface);
    }
    for (Class<?> aClass : supers) {
      if (!result.isEmpty()) break;
      for (ExtensionDescriptor descriptor : PluginDescriptors.extensions(name)) {
        if (aClass.getName().equals(descriptor.attributes.get("forClass"))) {
          result.add((T)descriptor.getInstance((ComponentManagerImpl)ApplicationManager.getApplication()));
        }
      }
    }
    return result;
  }
}
