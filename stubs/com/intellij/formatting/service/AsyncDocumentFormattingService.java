// Stand-in for the host platform: a formatting service that formats a document by a task running outside the editor.
package com.intellij.formatting.service;

import com.intellij.formatting.FormattingContext;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public abstract class AsyncDocumentFormattingService implements FormattingService {
  protected abstract FormattingTask createFormattingTask(AsyncFormattingRequest formattingRequest);

  protected abstract String getNotificationGroupId();

  protected abstract String getName();

  /** How long a formatting task may take before it is cancelled. */
  protected Duration getTimeout() {
    return Duration.ofSeconds(30);
  }

  /**
   * Runs the task made for the request and waits for its answer: new text replaces the document's text in a write
   * command, an error is shown as a notification, and a task that takes too long is cancelled.
   */
  public final void formatDocument(Document document, List<TextRange> formattingRanges, FormattingContext formattingContext,
                                   boolean canChangeWhiteSpaceOnly, boolean quickFormat) {
    CompletableFuture<String[]> answer = new CompletableFuture<>();
    FormattingTask task = createFormattingTask(new AsyncFormattingRequest() {
      @Override
      public FormattingContext getContext() {
        return formattingContext;
      }

      @Override
      public void onTextReady(String updatedText) {
        answer.complete(new String[]{updatedText});
      }

      @Override
      public void onError(String title, String message) {
        answer.complete(new String[]{null, title, message});
      }
    });
    if (task == null) return;
    // Runs on the caller's thread, so the timeout counts only from its return; the platform runs
    // it in the background.
    task.run();
    String[] result;
    try {
      result = answer.get(getTimeout().toMillis(), TimeUnit.MILLISECONDS);
    }
    catch (Exception e) {
      // A timeout cancels silently here; the platform tells the user.
      task.cancel();
      return;
    }
    if (result[0] != null) {
      WriteCommandAction.runWriteCommandAction(formattingContext.getProject(), () -> document.setText(result[0]));
    }
    else {
      new Notification(getNotificationGroupId(), result[1], result[2], NotificationType.ERROR).notify(formattingContext.getProject());
    }
  }

  public interface FormattingTask extends Runnable {
    boolean cancel();

    default boolean isRunUnderProgress() {
      return false;
    }
  }
}
