// Stand-in for the host platform: a view listing found usages.
package com.intellij.usages;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public interface UsageView extends Disposable {
  UsageViewPresentation getPresentation();

  JComponent getComponent();
}
