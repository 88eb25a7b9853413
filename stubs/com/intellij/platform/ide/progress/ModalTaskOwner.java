// Stand-in for the host platform: what a modal progress belongs to (a project, a component, or a guess).
package com.intellij.platform.ide.progress;

public class ModalTaskOwner {
  private static final ModalTaskOwner GUESS = new ModalTaskOwner();

  public static ModalTaskOwner guess() {
    return GUESS;
  }
}
