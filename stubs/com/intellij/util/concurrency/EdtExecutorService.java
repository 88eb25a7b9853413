// Stand-in for the host platform: an executor that runs tasks on the event dispatch thread.
package com.intellij.util.concurrency;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

public final class EdtExecutorService implements Executor {
  private static final EdtExecutorService instance = new EdtExecutorService();

  public static EdtExecutorService getInstance() {
    return instance;
  }

  @Override
  public void execute(Runnable command) {
    SwingUtilities.invokeLater(command);
  }
}
