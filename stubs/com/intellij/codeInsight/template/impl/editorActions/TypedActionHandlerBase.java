// Stand-in for the host platform: a typed handler wrapping the one it replaces.
package com.intellij.codeInsight.template.impl.editorActions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.ActionPlan;
import com.intellij.openapi.editor.actionSystem.TypedActionHandler;

public abstract class TypedActionHandlerBase implements TypedActionHandler {
  protected final TypedActionHandler myOriginalHandler;

  public TypedActionHandlerBase(TypedActionHandler originalHandler) {
    myOriginalHandler = originalHandler;
  }

  /** Lets the wrapped handler plan its work before the character is typed. */
  public void beforeExecute(Editor editor, char c, DataContext context, ActionPlan plan) {
    if (myOriginalHandler instanceof TypedActionHandlerBase original) {
      original.beforeExecute(editor, c, context, plan);
    }
  }
}
