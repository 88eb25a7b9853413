// Stand-in for the host platform: a text with an icon.
package com.intellij.util;

import javax.swing.Icon;

public final class TextWithIcon {
  private final String myText;
  private final Icon myIcon;

  public TextWithIcon(String text, Icon icon) {
    myText = text;
    myIcon = icon;
  }

  public String getText() {
    return myText;
  }

  public Icon getIcon() {
    return myIcon;
  }
}
