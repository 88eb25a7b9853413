// Stand-in for the host platform: a container that hands out its registered services.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.messages.MessageBus;

public interface ComponentManager extends UserDataHolder, Disposable {
  <T> T getService(Class<T> serviceClass);

  <T> T getServiceIfCreated(Class<T> serviceClass);

  MessageBus getMessageBus();

  boolean isDisposed();

  /** The component registered for the class (components and services are kept alike here); null when none. */
  default <T> T getComponent(Class<T> interfaceClass) {
    return getService(interfaceClass);
  }
}
