// Stand-in for the host platform: gives data by key name (null when it has none).
package com.intellij.openapi.actionSystem;

public interface DataProvider {
  Object getData(String dataId);
}
