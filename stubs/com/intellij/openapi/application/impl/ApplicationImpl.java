// Stand-in for the host platform: the application container. It loads the descriptors, registers the
// application services they declare and runs UI work on the AWT event thread.
package com.intellij.openapi.application.impl;

import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ComponentManagerEx;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.serviceContainer.ComponentManagerImpl;

import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ApplicationImpl extends ComponentManagerImpl implements com.intellij.openapi.application.ex.ApplicationEx, ComponentManagerEx {
  private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "ApplicationImpl pooled thread");
    thread.setDaemon(true);
    return thread;
  });
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  private final List<ApplicationListener> applicationListeners = new CopyOnWriteArrayList<>();

  private ApplicationImpl() {
  }

  /** Creates the application once, reading every descriptor on the class path. */
  public static synchronized ApplicationImpl boot() {
    Application existing = ApplicationManager.getApplication();
    if (existing instanceof ApplicationImpl app) return app;
    PluginDescriptors.load(ApplicationImpl.class.getClassLoader());
    ApplicationImpl app = new ApplicationImpl();
    for (PluginDescriptors.ServiceDescriptor service : PluginDescriptors.services("application")) {
      app.registerService(service.serviceInterface(), service.implementation());
    }
    ApplicationManager.setApplication(app);
    return app;
  }

  @Override
  protected Service.Level level() {
    return Service.Level.APP;
  }

  @Override
  public void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  @Override
  public void invokeAndWait(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (InvocationTargetException e) {
      if (e.getTargetException() instanceof RuntimeException re) throw re;
      throw new IllegalStateException(e.getTargetException());
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean isDispatchThread() {
    return SwingUtilities.isEventDispatchThread();
  }

  /** Reading is allowed on the UI thread and inside a read or write action. */
  @Override
  public boolean isReadAccessAllowed() {
    return isDispatchThread() || lock.getReadHoldCount() > 0 || lock.isWriteLockedByCurrentThread();
  }

  @Override
  public void runReadAction(Runnable action) {
    runReadAction((Computable<Object>)() -> {
      action.run();
      return null;
    });
  }

  @Override
  public <T> T runReadAction(Computable<T> computation) {
    lock.readLock().lock();
    try {
      return computation.compute();
    }
    finally {
      lock.readLock().unlock();
    }
  }

  @Override
  public void runWriteAction(Runnable action) {
    runWriteAction((Computable<Object>)() -> {
      action.run();
      return null;
    });
  }

  @Override
  public <T> T runWriteAction(Computable<T> computation) {
    lock.writeLock().lock();
    try {
      for (ApplicationListener listener : applicationListeners) listener.writeActionStarted(computation);
      try {
        return computation.compute();
      }
      finally {
        for (ApplicationListener listener : applicationListeners) listener.writeActionFinished(computation);
      }
    }
    finally {
      lock.writeLock().unlock();
    }
  }

  @Override
  public void addApplicationListener(ApplicationListener listener, Disposable parent) {
    applicationListeners.add(listener);
    Disposer.register(parent, () -> applicationListeners.remove(listener));
  }

  @Override
  public Future<?> executeOnPooledThread(Runnable action) {
    return pool.submit(action);
  }

  @Override
  public <T> Future<T> executeOnPooledThread(Callable<T> action) {
    return pool.submit(action);
  }

  @Override
  public boolean isUnitTestMode() {
    return Boolean.getBoolean("idea.is.unit.test");
  }

  @Override
  public boolean isHeadlessEnvironment() {
    return GraphicsEnvironment.isHeadless();
  }

  @Override
  public void exit(boolean force, boolean exitConfirmed, boolean restart) {
    // The three arguments are ignored: it always closes every project, disposes the application
    // and ends the process with status 0, so a restart is never made, unlike the host.
    ProjectManager.getInstance().closeAll();
    dispose();
    System.exit(0);
  }
}
