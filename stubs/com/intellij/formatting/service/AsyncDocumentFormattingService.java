// Stand-in for the host platform: a formatting service that formats a document by a task running outside the editor.
package com.intellij.formatting.service;

public abstract class AsyncDocumentFormattingService implements FormattingService {
  protected abstract FormattingTask createFormattingTask(AsyncFormattingRequest formattingRequest);

  protected abstract String getNotificationGroupId();

  protected abstract String getName();

  public interface FormattingTask extends Runnable {
    boolean cancel();

    default boolean isRunUnderProgress() {
      return false;
    }
  }
}
