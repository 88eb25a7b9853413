// Stand-in for the host platform: DependencyScope (when a module dependency is used).
package com.intellij.openapi.roots;

public enum DependencyScope {
  COMPILE, TEST, RUNTIME, PROVIDED
}
