// Stand-in for the host platform: WriteIntentReadAction (runs under the write-intent lock; one thread model here).
package com.intellij.openapi.application;

public final class WriteIntentReadAction {
  private WriteIntentReadAction() {
  }

  public static void run(Runnable action) {
    action.run();
  }
}
