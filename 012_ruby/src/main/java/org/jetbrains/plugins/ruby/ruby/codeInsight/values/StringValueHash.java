package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The value of a hash literal: the values of its keys and of their values.
 */
public final class StringValueHash implements StringValue {
  private final Map<StringValue, StringValue> myStringValueMap;

  public StringValueHash(Map<StringValue, StringValue> stringValueMap) {
    // Copy keeps insertion order and blocks writes; later changes to the caller's map do not show.
    myStringValueMap = Collections.unmodifiableMap(new LinkedHashMap<>(stringValueMap));
  }

  public Map<StringValue, StringValue> getStringValueMap() {
    return myStringValueMap;
  }

  @Override
  public String getOnlyString() {
    // With the default getAllStrings, a hash therefore lists no strings.
    return null;
  }
}
