// Stand-in for the host platform: one round of action updates: a value computed on the thread it needs (here: at once).
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;

public interface UpdateSession {
  UpdateSession EMPTY = new UpdateSession() {
  };

  default <T> T compute(Object action, String operationName, ActionUpdateThread updateThread, Supplier<? extends T> supplier) {
    return supplier.get();
  }
}
