// Stand-in for the host platform: extensions keyed by a language (their "language" attribute); a language's
// extension is the first one for it (those declared with order="first" ahead of the rest) or, failing that, for its
// nearest base language that has one.
package com.intellij.lang;

import com.intellij.ide.plugins.ExtensionDescriptor;
import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

public class LanguageExtension<T> {
  private final String name;

  public LanguageExtension(String name) {
    this.name = name;
  }

  @SuppressWarnings("unchecked")
  public T forLanguage(Language language) {
    for (Language l = language; l != null; l = l.getBaseLanguage()) {
      for (ExtensionDescriptor descriptor : ordered()) {
        if (l.getID().equals(descriptor.attributes.get("language"))) {
          return (T)descriptor.getInstance((ComponentManagerImpl)ApplicationManager.getApplication());
        }
      }
    }
    return null;
  }

  /** All the extensions for the language and its base languages, the language's own first. */
  @SuppressWarnings("unchecked")
  public java.util.List<T> allForLanguage(Language language) {
    java.util.List<T> result = new java.util.ArrayList<>();
    for (Language l = language; l != null; l = l.getBaseLanguage()) {
      for (ExtensionDescriptor descriptor : ordered()) {
        if (l.getID().equals(descriptor.attributes.get("language"))) {
          result.add((T)descriptor.getInstance((ComponentManagerImpl)ApplicationManager.getApplication()));
        }
      }
    }
    return result;
  }

  /** The extensions in descriptor order, those with order="first" moved ahead. */
  private java.util.List<ExtensionDescriptor> ordered() {
    java.util.List<ExtensionDescriptor> result = new java.util.ArrayList<>(PluginDescriptors.extensions(name));
    // Only order="first" counts here; the platform also honours last, before and after.
    result.sort(java.util.Comparator.comparing((ExtensionDescriptor d) -> !String.valueOf(d.attributes.get("order")).trim().startsWith("first")));
    return result;
  }
}
