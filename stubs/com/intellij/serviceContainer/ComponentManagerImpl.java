// Stand-in for the host platform: the service container shared by the application and each project.
// Services come from the descriptors (applicationService / projectService) or are light services (@Service).
package com.intellij.serviceContainer;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.impl.MessageBusImpl;
import kotlinx.coroutines.CoroutineScope;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ComponentManagerImpl extends UserDataHolderBase implements ComponentManager, com.intellij.openapi.components.ComponentManagerEx {
  private final Map<String, String> registered = new ConcurrentHashMap<>();
  private final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();
  private final MessageBusImpl messageBus;
  private final CoroutineScope coroutineScope = CoroutineScopesKt.newContainerScope();
  private volatile boolean disposed;

  protected ComponentManagerImpl() {
    messageBus = new MessageBusImpl(this);
  }

  /** Registers a service implementation under the name of its interface (or of itself). */
  public void registerService(String serviceInterface, String implementation) {
    // A second registration under the same name silently replaces the first here, while the host
    // platform rejects a duplicate service unless its descriptor marks it as an override.
    registered.put(serviceInterface == null ? implementation : serviceInterface, implementation);
  }

  protected abstract Service.Level level();

  @Override
  public <T> T getService(Class<T> serviceClass) {
    Object existing = instances.get(serviceClass);
    if (existing != null) return serviceClass.cast(existing);
    String implementation = registered.get(serviceClass.getName());
    Class<?> implClass;
    if (implementation != null) {
      implClass = loadClass(implementation);
    }
    else if (isLightService(serviceClass)) {
      implClass = serviceClass;
    }
    else {
      return null;
    }
    // No disposed-container check here, so a service asked for after dispose is still created; the
    // host platform throws AlreadyDisposedException instead.
    synchronized (this) {
      existing = instances.get(serviceClass);
      if (existing != null) return serviceClass.cast(existing);
      Object created = instantiate(implClass);
      instances.put(serviceClass, created);
      return serviceClass.cast(created);
    }
  }

  private boolean isLightService(Class<?> serviceClass) {
    Service service = serviceClass.getAnnotation(Service.class);
    if (service == null) return false;
    if (service.value().length == 0) return level() == Service.Level.APP;
    for (Service.Level level : service.value()) {
      if (level == level()) return true;
    }
    return false;
  }

  @Override
  public <T> T getServiceIfCreated(Class<T> serviceClass) {
    return serviceClass.cast(instances.get(serviceClass));
  }

  public boolean hasService(String serviceInterface) {
    return registered.containsKey(serviceInterface);
  }

  public Map<String, String> getRegisteredServices() {
    return registered;
  }

  public CoroutineScope getCoroutineScope() {
    return coroutineScope;
  }

  @Override
  public MessageBus getMessageBus() {
    return messageBus;
  }

  @Override
  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public void dispose() {
    disposed = true;
    for (Object instance : instances.values()) {
      if (instance instanceof com.intellij.openapi.Disposable d) Disposer.dispose(d);
    }
    CoroutineScopesKt.cancelScope(coroutineScope);
  }

  public static Class<?> loadClass(String name) {
    try {
      // Every implementation is loaded with this class's own loader, whereas the host platform
      // loads each service with the class loader of the plugin that declared it.
      return Class.forName(name, false, ComponentManagerImpl.class.getClassLoader());
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException("Cannot load " + name, e);
    }
  }

  /** Creates an instance the way the host does: with this container's project and/or a coroutine scope, or with no arguments. */
  public Object instantiate(Class<?> aClass) {
    try {
      Constructor<?> chosen = null;
      for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
        if (accepts(constructor) && (chosen == null || constructor.getParameterCount() > chosen.getParameterCount())) {
          chosen = constructor;
        }
      }
      if (chosen == null) {
        Object kotlinObject = kotlinObjectInstance(aClass);
        if (kotlinObject != null) return kotlinObject;
        throw new IllegalStateException("No usable constructor in " + aClass.getName());
      }
      chosen.setAccessible(true);
      Class<?>[] types = chosen.getParameterTypes();
      Object[] args = new Object[types.length];
      for (int i = 0; i < types.length; i++) {
        args[i] = types[i] == CoroutineScope.class ? coroutineScope : this;
      }
      return chosen.newInstance(args);
    }
    catch (InvocationTargetException e) {
      throw new IllegalStateException("Cannot create " + aClass.getName(), e.getTargetException());
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + aClass.getName(), e);
    }
  }

  private boolean accepts(Constructor<?> constructor) {
    for (Class<?> type : constructor.getParameterTypes()) {
      boolean ok = type == CoroutineScope.class
                   || (type.isInstance(this) && (type == Project.class || ComponentManager.class.isAssignableFrom(type)));
      if (!ok) return false;
    }
    return true;
  }

  private static Object kotlinObjectInstance(Class<?> aClass) {
    try {
      return aClass.getField("INSTANCE").get(null);
    }
    catch (ReflectiveOperationException e) {
      return null;
    }
  }
}
