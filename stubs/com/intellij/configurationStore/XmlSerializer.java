// Stand-in for the host platform: writes a bean's public fields into an XML element and reads them back: fields marked
// @Attribute as attributes, string maps marked @XMap as child entries, other strings, numbers and booleans as option children.
package com.intellij.configurationStore;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.XMap;
import org.jdom.Element;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public final class XmlSerializer {
  private XmlSerializer() {
  }

  public static void serializeObjectInto(Object bean, Element target) {
    for (Field field : bean.getClass().getFields()) {
      if (Modifier.isStatic(field.getModifiers())) continue;
      Object value;
      try {
        value = field.get(bean);
      }
      catch (IllegalAccessException e) {
        continue;
      }
      if (value == null) continue;
      Attribute attribute = field.getAnnotation(Attribute.class);
      XMap map = field.getAnnotation(XMap.class);
      if (attribute != null) {
        target.setAttribute(attribute.value().isEmpty() ? field.getName() : attribute.value(), String.valueOf(value));
      }
      else if (value instanceof Map<?, ?> entries) {
        Element holder = new Element(map != null && !map.propertyElementName().isEmpty() ? map.propertyElementName() : field.getName());
        for (Map.Entry<?, ?> entry : entries.entrySet()) {
          holder.addContent(new Element(map != null ? map.entryTagName() : "entry")
                              .setAttribute(map != null ? map.keyAttributeName() : "key", String.valueOf(entry.getKey()))
                              .setAttribute(map != null ? map.valueAttributeName() : "value", String.valueOf(entry.getValue())));
        }
        target.addContent(holder);
      }
      else {
        target.addContent(new Element("option").setAttribute("name", field.getName()).setAttribute("value", String.valueOf(value)));
      }
    }
  }

  public static <T> T deserialize(Element element, Class<T> beanClass) {
    T bean;
    try {
      Constructor<T> constructor = beanClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      bean = constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create " + beanClass, e);
    }
    for (Field field : beanClass.getFields()) {
      if (Modifier.isStatic(field.getModifiers())) continue;
      Attribute attribute = field.getAnnotation(Attribute.class);
      XMap map = field.getAnnotation(XMap.class);
      String text = null;
      Object value = null;
      if (attribute != null) {
        text = element.getAttributeValue(attribute.value().isEmpty() ? field.getName() : attribute.value());
      }
      else if (Map.class.isAssignableFrom(field.getType())) {
        Element holder = element.getChild(map != null && !map.propertyElementName().isEmpty() ? map.propertyElementName() : field.getName());
        if (holder != null) {
          Map<String, String> entries = new LinkedHashMap<>();
          for (Object child : holder.getChildren(map != null ? map.entryTagName() : "entry")) {
            Element entry = (Element)child;
            entries.put(entry.getAttributeValue(map != null ? map.keyAttributeName() : "key"),
                        entry.getAttributeValue(map != null ? map.valueAttributeName() : "value"));
          }
          value = entries;
        }
      }
      else {
        for (Object child : element.getChildren("option")) {
          if (field.getName().equals(((Element)child).getAttributeValue("name"))) text = ((Element)child).getAttributeValue("value");
        }
      }
      if (text != null) value = convert(text, field.getType());
      if (value == null) continue;
      try {
        field.set(bean, value);
      }
      catch (IllegalAccessException ignored) {
      }
    }
    return bean;
  }

  private static Object convert(String text, Class<?> type) {
    try {
      if (type == int.class || type == Integer.class) return Integer.valueOf(text);
      if (type == long.class || type == Long.class) return Long.valueOf(text);
      if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
    }
    catch (NumberFormatException e) {
      return null;
    }
    return type == String.class ? text : null;
  }
}
