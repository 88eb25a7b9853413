// Stand-in for the host platform: application lifecycle events, published on the application's message bus.
package com.intellij.ide;

import com.intellij.util.messages.Topic;

import java.util.List;

public interface AppLifecycleListener {
  Topic<AppLifecycleListener> TOPIC = new Topic<>("Application lifecycle", AppLifecycleListener.class);

  default void appFrameCreated(List<String> commandLineArgs) {
  }

  default void appStarted() {
  }

  default void welcomeScreenDisplayed() {
  }

  default void appClosing() {
  }
}
