// Stand-in for the host platform: the popup factory; an editor's user data may name where its popups anchor.
package com.intellij.ui.popup;

import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Key;

public class PopupFactoryImpl extends JBPopupFactory {
  public static final Key<VisualPosition> ANCHOR_POPUP_POSITION = Key.create("popup.anchor.position");
}
