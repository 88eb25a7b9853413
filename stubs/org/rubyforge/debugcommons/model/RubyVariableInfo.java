// Stand-in for the debugger protocol client (debug-commons): the description of a variable as the backend sends it.
package org.rubyforge.debugcommons.model;

import java.util.Map;

public class RubyVariableInfo {
  private final String name;
  private final String type;
  private final String value;
  private final String objectId;
  private final boolean collection;
  private final long valueStringSize;
  private final Map<String, String> additionalTags;

  public RubyVariableInfo(String name, String type, String value, String objectId, boolean collection,
                          long valueStringSize, Map<String, String> additionalTags) {
    this.name = name;
    this.type = type;
    this.value = value;
    this.objectId = objectId;
    this.collection = collection;
    this.valueStringSize = valueStringSize;
    this.additionalTags = additionalTags;
  }

  public String getName() {
    return name;
  }

  /** The class name of the value. */
  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  public String getObjectId() {
    return objectId;
  }

  public boolean isCollection() {
    return collection;
  }

  public long getValueStringSize() {
    return valueStringSize;
  }

  /** Extra attributes the backend sent, such as the "size" of a collection. */
  public Map<String, String> getAdditionalTags() {
    return additionalTags;
  }
}
