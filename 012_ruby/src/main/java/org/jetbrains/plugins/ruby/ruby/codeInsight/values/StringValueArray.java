/*
 * Wraps an array literal's element values in an unmodifiable copy that rejects null elements;
 * getOnlyString always returns null, and getAllStrings joins each element's strings in element
 * order.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

import java.util.List;

/**
 * The value of an array literal: the values of its elements.
 */
public final class StringValueArray implements StringValue {
  private final List<StringValue> myStringValueList;

  public StringValueArray(List<StringValue> stringValueList) {
    myStringValueList = List.copyOf(stringValueList);
  }

  public List<StringValue> getStringValueList() {
    return myStringValueList;
  }

  @Override
  public String getOnlyString() {
    return null;
  }

  @Override
  public List<String> getAllStrings() {
    return myStringValueList.stream().flatMap(value -> value.getAllStrings().stream()).toList();
  }
}
