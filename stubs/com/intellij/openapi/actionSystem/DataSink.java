// Stand-in for the host platform: where a component puts its data for the actions (by key).
package com.intellij.openapi.actionSystem;

public interface DataSink {
  <T> void set(DataKey<T> key, T data);
}
