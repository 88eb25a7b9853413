// Stand-in for the host platform: performs commands.
package com.intellij.modcommand;

import com.intellij.openapi.editor.Editor;

public interface ModCommandExecutor {
  /** How a command performed without the user went: done, or the message it ended with. */
  record BatchExecutionResult(String message) {
    public static final BatchExecutionResult SUCCESS = new BatchExecutionResult(null);
  }

  void executeInteractively(ActionContext context, ModCommand command, Editor editor);

  BatchExecutionResult executeInBatch(ActionContext context, ModCommand command);
}
