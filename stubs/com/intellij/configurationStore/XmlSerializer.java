// Stand-in for the host platform: writes a bean's public fields into an XML element and reads them back: fields marked
// @Attribute as attributes, string maps marked @XMap as child entries, other strings, numbers and booleans as option children.
package com.intellij.configurationStore;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.XMap;
import com.intellij.openapi.util.JDOMUtil;
import org.jdom.Element;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a bean into a JDOM element and reads it back by reflection, in two forms. The static
 * methods use public non-static fields, and the instance from getJdomSerializer uses properties
 * that have both a getter and a setter. Each reader expects the layout its own writer produces. A
 * value missing from the element leaves the field or property as the no-argument constructor set
 * it.
 */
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
        // Lists, sets and nested beans held in fields are written here as their String.valueOf
        // text, while the platform's serializer writes their items and properties as child
        // elements.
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
    // In this stub, reading skips fields of any type other than int, long, boolean and String,
    // such as enums and doubles, although serializeObjectInto writes them. The platform's
    // serializer reads such fields.
    return type == String.class ? text : null;
  }

  // The bean-property form, for beans with getters and setters (Kotlin data classes and the like): one option element
  // per property, plain values in its value attribute, beans as a child element, lists as item children.
  private static final XmlSerializer INSTANCE = new XmlSerializer();

  public static XmlSerializer getJdomSerializer() {
    return INSTANCE;
  }

  public Element serialize(Object bean, String tagName) {
    Element element = new Element(tagName);
    try {
      for (PropertyDescriptor property : properties(bean.getClass())) {
        Object value = property.getReadMethod().invoke(bean);
        if (value == null) continue;
        Element option = new Element("option").setAttribute("name", property.getName());
        if (value instanceof List<?> list) {
          for (Object item : list) option.addContent(writeValue(new Element("item"), item));
        }
        else {
          writeValue(option, value);
        }
        element.addContent(option);
      }
    }
    catch (ReflectiveOperationException | java.beans.IntrospectionException e) {
      throw new IllegalStateException("Cannot write " + bean.getClass().getName(), e);
    }
    return element;
  }

  public Object deserialize(Element element, Class<?> beanClass, Object adapter) {
    try {
      java.lang.reflect.Constructor<?> constructor = beanClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      Object bean = constructor.newInstance();
      for (PropertyDescriptor property : properties(beanClass)) {
        Element option = null;
        for (Element child : JDOMUtil.getChildren(element, "option")) {
          if (property.getName().equals(child.getAttributeValue("name"))) option = child;
        }
        if (option == null) continue;
        Type type = property.getWriteMethod().getGenericParameterTypes()[0];
        Object value;
        if (type instanceof ParameterizedType parameterized && parameterized.getRawType() == List.class) {
          Type itemType = parameterized.getActualTypeArguments()[0];
          if (itemType instanceof java.lang.reflect.WildcardType wildcard) itemType = wildcard.getUpperBounds()[0];
          List<Object> items = new ArrayList<>();
          for (Element item : JDOMUtil.getChildren(option, "item")) items.add(readValue(item, (Class<?>)itemType));
          value = items;
        }
        else {
          value = readValue(option, property.getPropertyType());
        }
        property.getWriteMethod().invoke(bean, value);
      }
      return bean;
    }
    catch (ReflectiveOperationException | java.beans.IntrospectionException e) {
      throw new IllegalStateException("Cannot read " + beanClass.getName(), e);
    }
  }

  private static List<PropertyDescriptor> properties(Class<?> beanClass) throws java.beans.IntrospectionException {
    List<PropertyDescriptor> result = new ArrayList<>();
    for (PropertyDescriptor property : Introspector.getBeanInfo(beanClass, Object.class).getPropertyDescriptors()) {
      if (property.getReadMethod() != null && property.getWriteMethod() != null) result.add(property);
    }
    return result;
  }

  private static boolean isPlainType(Class<?> type) {
    return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class || type.isEnum();
  }

  private Element writeValue(Element target, Object value) {
    if (isPlainType(value.getClass())) return target.setAttribute("value", value instanceof Enum<?> e ? e.name() : String.valueOf(value));
    return target.addContent(serialize(value, value.getClass().getSimpleName()));
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private Object readValue(Element source, Class<?> type) {
    String text = source.getAttributeValue("value");
    if (!isPlainType(type)) {
      List<?> children = source.getChildren();
      return children.isEmpty() ? null : deserialize((Element)children.get(0), type, null);
    }
    if (text == null) return type.isPrimitive() ? (type == boolean.class ? Boolean.FALSE : 0) : null;
    if (type == String.class) return text;
    if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
    if (type == int.class || type == Integer.class) return Integer.parseInt(text);
    if (type == long.class || type == Long.class) return Long.parseLong(text);
    if (type.isEnum()) return Enum.valueOf((Class<Enum>)type, text);
    throw new IllegalArgumentException("Cannot read a " + type.getName());
  }
}
