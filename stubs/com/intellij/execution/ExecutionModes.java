// Stand-in for the host platform: the execution modes.
package com.intellij.execution;

public final class ExecutionModes {
  private ExecutionModes() {
  }

  /** Waits for the process on the calling thread. */
  public static class SameThreadMode extends ExecutionMode {
    private final int timeout;

    public SameThreadMode() {
      this(-1);
    }

    public SameThreadMode(int timeout) {
      this(false, "", timeout);
    }

    public SameThreadMode(boolean cancelable) {
      this(cancelable, "", -1);
    }

    public SameThreadMode(String title) {
      this(false, title, -1);
    }

    public SameThreadMode(boolean cancelable, String title, int timeout) {
      super(cancelable, title, false);
      this.timeout = timeout;
    }

    @Override
    public int getTimeout() {
      return timeout;
    }
  }
}
