// Stand-in for the host platform: publishes to the handlers subscribed to a topic.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

public interface MessageBus {
  MessageBusConnection connect();

  MessageBusConnection connect(Disposable parentDisposable);

  SimpleMessageBusConnection simpleConnect();

  <L> L syncPublisher(Topic<L> topic);
}
