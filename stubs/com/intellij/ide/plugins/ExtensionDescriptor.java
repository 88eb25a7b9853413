// Stand-in for the host platform: one extension as a descriptor declares it, created on first use.
package com.intellij.ide.plugins;

import com.intellij.serviceContainer.ComponentManagerImpl;
import org.w3c.dom.Element;

import java.lang.reflect.Field;
import java.util.Map;

public final class ExtensionDescriptor {
  private static final String[] IMPLEMENTATION_ATTRIBUTES =
    {"implementation", "implementationClass", "instance", "serviceImplementation", "class", "className", "factoryClass",
     "provider"};

  public final String pluginId;
  public final String extensionPoint;
  public final Map<String, String> attributes;
  public final Element element;
  private Object instance;

  ExtensionDescriptor(String pluginId, String extensionPoint, Map<String, String> attributes, Element element) {
    this.pluginId = pluginId;
    this.extensionPoint = extensionPoint;
    this.attributes = attributes;
    this.element = element;
  }

  public String getImplementationClassName() {
    for (String name : IMPLEMENTATION_ATTRIBUTES) {
      String value = attributes.get(name);
      if (value != null) return value;
    }
    return null;
  }

  /** The extension object: a bean filled from the attributes when its extension point names a bean class, else the implementation. */
  public synchronized Object getInstance(ComponentManagerImpl owner) {
    if (instance != null) return instance;
    String beanClass = PluginDescriptors.beanClass(extensionPoint);
    if (beanClass != null) {
      Object bean = owner.instantiate(ComponentManagerImpl.loadClass(beanClass));
      for (Map.Entry<String, String> attribute : attributes.entrySet()) setField(bean, attribute.getKey(), attribute.getValue());
      instance = bean;
    }
    else {
      String className = getImplementationClassName();
      if (className == null) throw new IllegalStateException("No implementation in " + extensionPoint + " " + attributes);
      instance = owner.instantiate(ComponentManagerImpl.loadClass(className));
    }
    return instance;
  }

  private static void setField(Object bean, String name, String value) {
    for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        Class<?> type = field.getType();
        if (type == String.class) field.set(bean, value);
        else if (type == boolean.class || type == Boolean.class) field.set(bean, Boolean.parseBoolean(value));
        else if (type == int.class || type == Integer.class) field.set(bean, Integer.parseInt(value));
        return;
      }
      catch (NoSuchFieldException ignored) {
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  @Override
  public String toString() {
    return extensionPoint + attributes;
  }
}
