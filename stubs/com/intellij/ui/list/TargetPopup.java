// Stand-in for the host platform: a popup listing targets with their presentations; choosing one runs the processor.
package com.intellij.ui.list;

import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.platform.backend.presentation.TargetPresentation;

import java.util.List;
import java.util.function.Consumer;

public final class TargetPopup {
  private TargetPopup() {
  }

  public static <T> JBPopup createTargetPopup(String title, List<? extends T> items, List<? extends TargetPresentation> presentations,
                                              Consumer<? super T> processor) {
    // The presentations are ignored here, unlike the platform's popup.
    return JBPopupFactory.getInstance().<T>createPopupChooserBuilder(items).setTitle(title).setItemChosenCallback(processor::accept).createPopup();
  }
}
