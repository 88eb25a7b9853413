// Stand-in for the host platform: names an extension point; its extensions come from the descriptors.
// An extension that cannot be created is logged and left out, as the host does.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.ExtensionDescriptor;
import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ExtensionPointName<T> {
  private static final Logger LOG = Logger.getInstance(ExtensionPointName.class);
  private final String name;

  public ExtensionPointName(String name) {
    this.name = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return name;
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    List<T> result = new ArrayList<>();
    ComponentManagerImpl owner = (ComponentManagerImpl)ApplicationManager.getApplication();
    for (ExtensionDescriptor descriptor : PluginDescriptors.extensions(name)) {
      try {
        result.add((T)descriptor.getInstance(owner));
      }
      catch (Throwable e) {
        // An extension whose constructor says it does not apply here is left out.
        if (!(e.getCause() instanceof ExtensionNotApplicableException)) LOG.error("Cannot create extension " + descriptor, e);
      }
    }
    return result;
  }

  /** An array of the type the extension point declares; undeclared, of the extensions' nearest common class. */
  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    List<T> list = getExtensionList();
    String type = PluginDescriptors.extensionType(name);
    Class<?> component = type != null ? ComponentManagerImpl.loadClass(type) : commonClass(list);
    return list.toArray((T[])Array.newInstance(component, list.size()));
  }

  private static Class<?> commonClass(List<?> list) {
    if (list.isEmpty()) return Object.class;
    for (Class<?> c = list.get(0).getClass(); c != null; c = c.getSuperclass()) {
      if (c != Object.class && list.stream().allMatch(c::isInstance)) return c;
      for (Class<?> i : c.getInterfaces()) {
        if (list.stream().allMatch(i::isInstance)) return i;
      }
    }
    return Object.class;
  }

  public boolean hasAnyExtensions() {
    return !PluginDescriptors.extensions(name).isEmpty();
  }

  public void forEachExtensionSafe(Consumer<? super T> consumer) {
    for (T extension : getExtensionList()) {
      try {
        consumer.accept(extension);
      }
      catch (Throwable e) {
        LOG.error(e);
      }
    }
  }

  public <V extends T> V findExtensionOrFail(Class<V> instanceOf) {
    V extension = findExtension(instanceOf);
    if (extension == null) throw new IllegalStateException("Extension " + instanceOf.getName() + " is not registered under " + name);
    return extension;
  }

  public <V extends T> V findExtension(Class<V> instanceOf) {
    for (T extension : getExtensionList()) {
      if (instanceOf.isInstance(extension)) return instanceOf.cast(extension);
    }
    return null;
  }

  @Override
  public String toString() {
    return name;
  }

  /** Calls the listener when extensions are added or removed; the set read from the descriptors never changes here. */
  public void addChangeListener(Runnable listener, com.intellij.openapi.Disposable parentDisposable) {
  }

  /** The set of extensions read from the descriptors never changes here, so the listener is never called. */
  public void addExtensionPointListener(ExtensionPointListener<T> listener, com.intellij.openapi.Disposable parentDisposable) {
  }

  /** The first extension the predicate accepts; an extension whose check fails is skipped. */
  public T findFirstSafe(java.util.function.Predicate<? super T> predicate) {
    for (T extension : getExtensionList()) {
      // A check that throws is skipped without logging here, unlike the platform, which logs the
      // error and goes on.
      try {
        if (predicate.test(extension)) return extension;
      }
      catch (RuntimeException ignored) {
      }
    }
    return null;
  }
}
