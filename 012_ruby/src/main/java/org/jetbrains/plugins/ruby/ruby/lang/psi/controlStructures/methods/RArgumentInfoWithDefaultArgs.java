package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

/**
 * A parameter with the text of its default value, as written in the method definition.
 */
public class RArgumentInfoWithDefaultArgs extends ArgumentInfo {
  private final String myDefaultValue;

  public RArgumentInfoWithDefaultArgs(String name, Type type, String defaultValue) {
    super(name, type);
    // Only name and type take part in equals, hashCode and serialize; the default value is never
    // written.
    myDefaultValue = defaultValue;
  }

  public String getDefaultValue() {
    return myDefaultValue;
  }
}
