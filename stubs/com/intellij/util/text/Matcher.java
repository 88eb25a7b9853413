// Stand-in for the host platform: tells whether a name matches a pattern.
package com.intellij.util.text;

public interface Matcher {
  boolean matches(String name);
}
