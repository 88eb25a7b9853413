// Stand-in for the host platform: the errors the IDE caught, kept to show the user; listeners hear each one added.
package com.intellij.diagnostic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessagePool {
  private static final MessagePool INSTANCE = new MessagePool();
  private final List<AbstractMessage> messages = new CopyOnWriteArrayList<>();
  private final List<MessagePoolListener> listeners = new CopyOnWriteArrayList<>();

  public static MessagePool getInstance() {
    return INSTANCE;
  }

  public void addIdeFatalMessage(AbstractMessage message) {
    messages.add(message);
    for (MessagePoolListener listener : listeners) listener.newEntryAdded();
  }

  public List<AbstractMessage> getFatalErrors() {
    return List.copyOf(messages);
  }

  public void addListener(MessagePoolListener listener) {
    listeners.add(listener);
  }
}
