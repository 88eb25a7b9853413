// Stand-in for the host platform: an intention wrapping another one.
package com.intellij.codeInsight.intention;

public interface IntentionActionDelegate {
  IntentionAction getDelegate();

  /** The innermost intention under the wrappers. */
  static IntentionAction unwrap(IntentionAction action) {
    IntentionAction result = action;
    while (result instanceof IntentionActionDelegate delegate) {
      result = delegate.getDelegate();
    }
    return result;
  }
}
