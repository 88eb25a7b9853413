// Stand-in for the host platform: how an external process is waited for (title, cancelling, timeout in
// seconds, -1 for none) and the listener to attach to it.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;

public abstract class ExecutionMode {
  private static final Logger LOG = Logger.getInstance(ExecutionMode.class);
  private final boolean cancelable;
  private final String title;
  private final boolean inBackground;
  private ProcessListener processListener;

  protected ExecutionMode(boolean cancelable, String title, boolean inBackground) {
    this.cancelable = cancelable;
    this.title = title;
    this.inBackground = inBackground;
  }

  public boolean isCancelable() {
    return cancelable;
  }

  public String getTitle() {
    return title;
  }

  public boolean inBackGround() {
    return inBackground;
  }

  public int getTimeout() {
    return -1;
  }

  public void addProcessListener(ProcessListener listener) {
    processListener = listener;
  }

  public ProcessListener getProcessListener() {
    return processListener;
  }

  /** Called when the process outlives the timeout; the default logs it. */
  public void onTimeout(ProcessHandler processHandler, String commandLineString, ProcessOutput outputCollected, Throwable invocatorStack) {
    LOG.warn("Timeout (" + getTimeout() + " s) exceeded by " + commandLineString + "; output so far: " + outputCollected, invocatorStack);
  }

  private java.util.function.BooleanSupplier shouldCancelFun = () -> false;

  /** Asked while the process runs whether to cancel it. */
  public void setShouldCancelFun(java.util.function.BooleanSupplier shouldCancelFun) {
    this.shouldCancelFun = shouldCancelFun;
  }
}
