// Stand-in for the host platform: a parsed URL.
package com.intellij.util;

public interface Url {
  String toExternalForm();
}
