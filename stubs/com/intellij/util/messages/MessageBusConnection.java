// Stand-in for the host platform: a set of subscriptions, dropped together.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

public interface MessageBusConnection extends SimpleMessageBusConnection, Disposable {
  <L> void subscribe(Topic<L> topic, L handler);

  void disconnect();
}
