// Stand-in for the host platform: the typing action of editors, holding the raw handler typed characters go to.
package com.intellij.openapi.editor.actionSystem;

public final class TypedAction {
  private static final TypedAction INSTANCE = new TypedAction();

  private volatile TypedActionHandler myRawHandler;

  public static TypedAction getInstance() {
    return INSTANCE;
  }

  public TypedActionHandler getRawHandler() {
    return myRawHandler;
  }

  public TypedActionHandler setupRawHandler(TypedActionHandler handler) {
    TypedActionHandler old = myRawHandler;
    myRawHandler = handler;
    return old;
  }
}
