// Stand-in for the debugger protocol client (debug-commons): the description of a hash entry as the backend sends it.
package org.rubyforge.debugcommons.model;

public class RubyHashItemInfo extends RubyVariableInfo {
  private final RubyVariableInfo keyInfo;
  private final RubyVariableInfo valueInfo;

  public RubyHashItemInfo(String name, RubyVariableInfo keyInfo, RubyVariableInfo valueInfo) {
    super(name, valueInfo.getType(), valueInfo.getValue(), valueInfo.getObjectId(), valueInfo.isCollection(),
          valueInfo.getValueStringSize(), valueInfo.getAdditionalTags());
    this.keyInfo = keyInfo;
    this.valueInfo = valueInfo;
  }

  public RubyVariableInfo getKeyInfo() {
    return keyInfo;
  }

  public RubyVariableInfo getValueInfo() {
    return valueInfo;
  }
}
