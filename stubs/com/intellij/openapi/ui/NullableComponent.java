// Stand-in for the host platform: a component that may stand for nothing.
package com.intellij.openapi.ui;

public interface NullableComponent {
  boolean isNull();

  final class Check {
    private Check() {
    }

    public static boolean isNull(Object component) {
      return component instanceof NullableComponent nullable && nullable.isNull();
    }
  }
}
