// Stand-in for the host platform: hears write actions start and finish.
package com.intellij.openapi.application;

public interface ApplicationListener {
  default void writeActionStarted(Object action) {
  }

  default void writeActionFinished(Object action) {
  }
}
