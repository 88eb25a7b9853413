// Stand-in for the host platform: how a target is shown in a list (name, icon, container, location).
package com.intellij.platform.backend.presentation;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import javax.swing.Icon;

public interface TargetPresentation {
  String getPresentableText();

  Icon getIcon();

  String getContainerText();

  TextAttributes getContainerTextAttributes();

  String getLocationText();

  Icon getLocationIcon();

  Color getBackgroundColor();

  static TargetPresentationBuilder builder(String presentableText) {
    return new TargetPresentationBuilder(new Data(presentableText, null, null, null, null, null, null));
  }

  record Data(String getPresentableText, Icon getIcon, String getContainerText, TextAttributes getContainerTextAttributes,
              String getLocationText, Icon getLocationIcon, Color getBackgroundColor) implements TargetPresentation {
  }
}
