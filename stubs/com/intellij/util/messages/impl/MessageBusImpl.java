// Stand-in for the host platform: the message bus of a container. A publisher calls the listeners the
// descriptors declare for the topic, then every subscribed handler, in order, on the calling thread; the application's
// messages then go to the open projects' buses, unless their topic says otherwise.
package com.intellij.util.messages.impl;

import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.SimpleMessageBusConnection;
import com.intellij.util.messages.Topic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageBusImpl implements MessageBus {
  private final ComponentManagerImpl owner;
  private final Map<Topic<?>, List<Object>> handlers = new ConcurrentHashMap<>();
  private final Map<String, List<Object>> declared = new ConcurrentHashMap<>();

  public MessageBusImpl(ComponentManagerImpl owner) {
    this.owner = owner;
  }

  @Override
  public MessageBusConnection connect() {
    return new Connection();
  }

  @Override
  public MessageBusConnection connect(Disposable parentDisposable) {
    Connection connection = new Connection();
    Disposer.register(parentDisposable, connection);
    return connection;
  }

  @Override
  public SimpleMessageBusConnection simpleConnect() {
    return new Connection();
  }

  @Override
  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (p, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      publish(topic, method, args);
      return null;
    });
    return listenerClass.cast(proxy);
  }

  private void publish(Topic<?> topic, Method method, Object[] args) throws Throwable {
    List<Object> targets = new ArrayList<>(declaredListeners(topic));
    targets.addAll(handlers.getOrDefault(topic, List.of()));
    for (Object target : targets) {
      try {
        method.setAccessible(true);
        method.invoke(target, args);
      }
      catch (InvocationTargetException e) {
        // The first listener or handler that throws stops delivery to the rest of them here,
        // unlike the platform bus, which calls every handler and rethrows the collected failures
        // afterwards.
        throw e.getTargetException();
      }
    }
    // Only the application's bus forwards messages to other buses here, and TO_PARENT topics never
    // reach a parent bus, unlike the platform bus, which also passes a project's messages on to
    // its modules and honors TO_PARENT.
    if (owner == ApplicationManager.getApplication()
        && (topic.getBroadcastDirection() == Topic.BroadcastDirection.TO_CHILDREN || topic.getBroadcastDirection() == Topic.BroadcastDirection.TO_DIRECT_CHILDREN)) {
      for (Project project : ProjectManager.getInstance().getOpenProjects()) ((MessageBusImpl)project.getMessageBus()).publish(topic, method, args);
    }
  }

  private List<Object> declaredListeners(Topic<?> topic) {
    String name = topic.getListenerClass().getName();
    return declared.computeIfAbsent(name, n -> {
      List<Object> list = new ArrayList<>();
      for (String className : PluginDescriptors.listenerClasses(owner, n)) {
        list.add(owner.instantiate(ComponentManagerImpl.loadClass(className)));
      }
      return list;
    });
  }

  private final class Connection implements MessageBusConnection {
    private final List<Map.Entry<Topic<?>, Object>> subscriptions = new CopyOnWriteArrayList<>();

    @Override
    public <L> void subscribe(Topic<L> topic, L handler) {
      handlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
      subscriptions.add(Map.entry(topic, handler));
    }

    @Override
    public void disconnect() {
      for (Map.Entry<Topic<?>, Object> subscription : subscriptions) {
        List<Object> list = handlers.get(subscription.getKey());
        if (list != null) list.remove(subscription.getValue());
      }
      subscriptions.clear();
    }

    @Override
    public void dispose() {
      disconnect();
    }
  }
}
