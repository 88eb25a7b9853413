// Stand-in for the host platform: a running process with listeners told of its output and its end.
package com.intellij.execution.process;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler extends UserDataHolderBase {
  private final List<ProcessListener> listeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch terminated = new CountDownLatch(1);
  private volatile boolean startNotified;
  private volatile boolean terminating;
  private volatile Integer exitCode;

  protected abstract void destroyProcessImpl();

  protected abstract void detachProcessImpl();

  public abstract boolean detachIsDefault();

  public abstract OutputStream getProcessInput();

  public void startNotify() {
    if (startNotified) return;
    startNotified = true;
    ProcessEvent event = new ProcessEvent(this);
    for (ProcessListener listener : listeners) listener.startNotified(event);
  }

  public boolean isStartNotified() {
    return startNotified;
  }

  public void addProcessListener(ProcessListener listener) {
    listeners.add(listener);
  }

  public void addProcessListener(ProcessListener listener, Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
  }

  public void removeProcessListener(ProcessListener listener) {
    listeners.remove(listener);
  }

  public void notifyTextAvailable(String text, Key outputType) {
    ProcessEvent event = new ProcessEvent(this, text);
    for (ProcessListener listener : listeners) listener.onTextAvailable(event, outputType);
  }

  public void destroyProcess() {
    // Unlike the platform, which waits for startNotify and acts only once, this stub fires
    // processWillTerminate and destroys even before start or while already terminating, and
    // detachProcess does the same.
    if (isProcessTerminated()) return;
    terminating = true;
    fireWillTerminate(true);
    destroyProcessImpl();
  }

  public void detachProcess() {
    if (isProcessTerminated()) return;
    terminating = true;
    fireWillTerminate(false);
    detachProcessImpl();
  }

  private void fireWillTerminate(boolean willBeDestroyed) {
    ProcessEvent event = new ProcessEvent(this);
    for (ProcessListener listener : listeners) listener.processWillTerminate(event, willBeDestroyed);
  }

  protected void notifyProcessTerminated(int exitCode) {
    if (isProcessTerminated()) return;
    if (!terminating) {
      terminating = true;
      fireWillTerminate(true);
    }
    this.exitCode = exitCode;
    ProcessEvent event = new ProcessEvent(this, exitCode);
    for (ProcessListener listener : listeners) listener.processTerminated(event);
    terminated.countDown();
  }

  protected void notifyProcessDetached() {
    notifyProcessTerminated(0);
  }

  public boolean isProcessTerminated() {
    return terminated.getCount() == 0;
  }

  public boolean isProcessTerminating() {
    return terminating && !isProcessTerminated();
  }

  public Integer getExitCode() {
    return exitCode;
  }

  public void waitFor() {
    try {
      terminated.await();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public boolean waitFor(long timeoutInMilliseconds) {
    try {
      return terminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  public boolean isSilentlyDestroyOnClose() {
    return false;
  }
}
