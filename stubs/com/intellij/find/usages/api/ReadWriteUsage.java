// Stand-in for the host platform: a usage that knows whether it reads or writes.
package com.intellij.find.usages.api;

public interface ReadWriteUsage {
  UsageAccess computeAccess();
}
