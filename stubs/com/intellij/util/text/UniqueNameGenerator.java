// Stand-in for the host platform: hands out names not handed out before, numbering repeats.
package com.intellij.util.text;

import java.util.HashSet;
import java.util.Set;

public class UniqueNameGenerator {
  private final Set<String> existing = new HashSet<>();

  /** The name itself if the validator accepts it, else the first accepted of name1, name2, ... */
  public static String generateUniqueName(String name, com.intellij.openapi.util.Condition<? super String> validator) {
    String candidate = name;
    for (int i = 1; !validator.value(candidate); i++) candidate = name + i;
    return candidate;
  }

  public String generateUniqueName(String name) {
    String candidate = name;
    for (int i = 1; !existing.add(candidate); i++) candidate = name + i;
    return candidate;
  }
}
