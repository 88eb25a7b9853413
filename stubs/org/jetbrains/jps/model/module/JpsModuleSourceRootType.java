// Stand-in for the host platform: a kind of source root of a module (sources, tests, resources).
package org.jetbrains.jps.model.module;

public abstract class JpsModuleSourceRootType<P> {
  public boolean isForTests() {
    return false;
  }
}
