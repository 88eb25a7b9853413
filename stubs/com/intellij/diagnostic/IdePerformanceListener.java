// Stand-in for the host platform: hears when the event thread freezes and recovers.
package com.intellij.diagnostic;

import com.intellij.util.messages.Topic;

import java.nio.file.Path;

public interface IdePerformanceListener {
  Topic<IdePerformanceListener> TOPIC = new Topic<>("IdePerformanceListener", IdePerformanceListener.class);

  default void uiFreezeStarted(Path reportDir) {
  }

  default void uiFreezeFinished(long durationMs, Path reportDir) {
  }
}
