// Stand-in for the host platform: what find-usages searches for.
package com.intellij.usages;

public interface UsageTarget {
  UsageTarget[] EMPTY_ARRAY = new UsageTarget[0];

  boolean isValid();
}
