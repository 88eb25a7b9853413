// Stand-in for the host platform: the kinds of roots an SDK or library has.
package com.intellij.openapi.roots;

public class OrderRootType {
  public static final OrderRootType CLASSES = new OrderRootType("CLASSES");
  public static final OrderRootType SOURCES = new OrderRootType("SOURCES");
  public static final OrderRootType DOCUMENTATION = new OrderRootType("DOCUMENTATION");
  private final String name;

  protected OrderRootType(String name) {
    this.name = name;
  }

  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
