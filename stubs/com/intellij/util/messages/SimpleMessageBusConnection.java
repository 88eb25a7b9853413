// Stand-in for the host platform: a connection that only subscribes; it lives as long as the bus.
package com.intellij.util.messages;

public interface SimpleMessageBusConnection {
  <L> void subscribe(Topic<L> topic, L handler);
}
