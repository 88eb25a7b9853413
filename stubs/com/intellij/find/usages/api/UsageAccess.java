// Stand-in for the host platform: whether a usage reads or writes.
package com.intellij.find.usages.api;

public enum UsageAccess {
  Read,
  Write,
  ReadWrite
}
