// Stand-in for the host platform: how a node is shown: its text, location, icon and text style.
package com.intellij.ide.projectView;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;

import javax.swing.Icon;

public class PresentationData implements ItemPresentation {
  private String presentableText;
  private String locationString;
  private Icon icon;
  /**
   * Final, so the key stays as constructed; the platform's PresentationData can change it with
   * setAttributesKey.
   */
  private final TextAttributesKey attributesKey;

  public PresentationData(String presentableText, String locationString, Icon icon, TextAttributesKey attributesKey) {
    this.presentableText = presentableText;
    this.locationString = locationString;
    this.icon = icon;
    this.attributesKey = attributesKey;
  }

  @Override
  public String getPresentableText() {
    return presentableText;
  }

  @Override
  public String getLocationString() {
    return locationString;
  }

  @Override
  public Icon getIcon(boolean unused) {
    return icon;
  }

  public TextAttributesKey getTextAttributesKey() {
    return attributesKey;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public void setPresentableText(String presentableText) {
    this.presentableText = presentableText;
  }

  public void setLocationString(String locationString) {
    this.locationString = locationString;
  }
}
