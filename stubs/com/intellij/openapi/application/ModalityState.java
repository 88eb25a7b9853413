// Stand-in for the host platform: modality states. With no modal dialogs here there is one state.
package com.intellij.openapi.application;

public final class ModalityState {
  public static final ModalityState NON_MODAL = new ModalityState();

  private ModalityState() {
  }

  public static ModalityState any() {
    return NON_MODAL;
  }

  public static ModalityState nonModal() {
    return NON_MODAL;
  }

  public static ModalityState defaultModalityState() {
    return NON_MODAL;
  }

  public static ModalityState current() {
    return NON_MODAL;
  }

  /**
   * Every state accepts every other here, while the platform compares modal nesting.
   */
  public boolean accepts(ModalityState requestedModality) {
    return true;
  }

  /** The modality of the component's window: windows here are not modal. */
  public static ModalityState stateForComponent(java.awt.Component component) {
    return NON_MODAL;
  }
}
