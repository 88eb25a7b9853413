// Stand-in for the host platform: XmlSerializer (writes a bean's properties to XML and reads them back).
package com.intellij.configurationStore;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.intellij.openapi.util.JDOMUtil;

import org.jdom.Element;

/**
 * A bean is written as one {@code option} element per readable and writable property: plain values (strings,
 * numbers, booleans, enums) in its {@code value} attribute, beans as a child element, lists as {@code item} children.
 */
public final class XmlSerializer {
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
      Object bean = beanClass.getDeclaredConstructor().newInstance();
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

  private static boolean isPlain(Class<?> type) {
    return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class || type.isEnum();
  }

  private Element writeValue(Element target, Object value) {
    if (isPlain(value.getClass())) return target.setAttribute("value", value instanceof Enum<?> e ? e.name() : String.valueOf(value));
    return target.addContent(serialize(value, value.getClass().getSimpleName()));
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private Object readValue(Element source, Class<?> type) {
    String text = source.getAttributeValue("value");
    if (!isPlain(type)) {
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
