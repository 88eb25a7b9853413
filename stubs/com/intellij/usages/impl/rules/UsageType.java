// Stand-in for the host platform: the group a usage is shown under.
package com.intellij.usages.impl.rules;

import java.util.function.Supplier;

/**
 * Names are fixed English texts here, not bundle messages.
 */
public final class UsageType {
  public static final UsageType UNCLASSIFIED = new UsageType(() -> "Unclassified");
  public static final UsageType READ = new UsageType(() -> "Read");
  public static final UsageType WRITE = new UsageType(() -> "Write");

  private final Supplier<String> myName;

  public UsageType(Supplier<String> name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName.get();
  }

  public static final UsageType CLASS_NEW_OPERATOR = new UsageType(() -> "New instance creation");
}
