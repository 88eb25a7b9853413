// Stand-in for the host platform: the executor of commands. There are no editors or files to change here: a message
// is logged, a composite runs its parts, and every other command is reported as not performed.
package com.intellij.lang.impl.modcommand;

import com.intellij.modcommand.*;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;

public class ModCommandExecutorImpl implements ModCommandExecutor {
  private static final Logger LOG = Logger.getInstance(ModCommandExecutorImpl.class);

  @Override
  public void executeInteractively(ActionContext context, ModCommand command, Editor editor) {
    BatchExecutionResult result = executeInBatch(context, command);
    // Logged as a warning here; the platform shows the message in the editor.
    if (result.message() != null) LOG.warn(result.message());
  }

  @Override
  public BatchExecutionResult executeInBatch(ActionContext context, ModCommand command) {
    if (command instanceof ModCompositeCommand composite) {
      for (ModCommand part : composite.commands()) {
        BatchExecutionResult result = executeInBatch(context, part);
        if (result.message() != null) return result;
      }
      return BatchExecutionResult.SUCCESS;
    }
    if (command instanceof ModNothing) return BatchExecutionResult.SUCCESS;
    if (command instanceof ModDisplayMessage message) return new BatchExecutionResult(message.messageText());
    return new BatchExecutionResult("Not performed here: " + command.getClass().getSimpleName());
  }
}
