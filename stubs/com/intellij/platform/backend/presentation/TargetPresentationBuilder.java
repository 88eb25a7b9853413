// Stand-in for the host platform: builds a target presentation, one property at a time.
package com.intellij.platform.backend.presentation;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import javax.swing.Icon;

public final class TargetPresentationBuilder {
  private final TargetPresentation.Data myData;

  TargetPresentationBuilder(TargetPresentation.Data data) {
    myData = data;
  }

  public TargetPresentationBuilder icon(Icon icon) {
    return new TargetPresentationBuilder(new TargetPresentation.Data(myData.getPresentableText(), icon, myData.getContainerText(),
      myData.getContainerTextAttributes(), myData.getLocationText(), myData.getLocationIcon(), myData.getBackgroundColor()));
  }

  public TargetPresentationBuilder backgroundColor(Color color) {
    return new TargetPresentationBuilder(new TargetPresentation.Data(myData.getPresentableText(), myData.getIcon(), myData.getContainerText(),
      myData.getContainerTextAttributes(), myData.getLocationText(), myData.getLocationIcon(), color));
  }

  public TargetPresentationBuilder containerText(String text) {
    return containerText(text, null);
  }

  public TargetPresentationBuilder containerText(String text, TextAttributes attributes) {
    return new TargetPresentationBuilder(new TargetPresentation.Data(myData.getPresentableText(), myData.getIcon(), text, attributes,
      myData.getLocationText(), myData.getLocationIcon(), myData.getBackgroundColor()));
  }

  public TargetPresentationBuilder locationText(String text, Icon icon) {
    return new TargetPresentationBuilder(new TargetPresentation.Data(myData.getPresentableText(), myData.getIcon(), myData.getContainerText(),
      myData.getContainerTextAttributes(), text, icon, myData.getBackgroundColor()));
  }

  public TargetPresentation presentation() {
    return myData;
  }
}
