// Stand-in for the host platform: how a completion item is drawn; holds what it is told.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public class LookupElementPresentation {
  private String myItemText;
  private boolean myItemTextBold;
  private String myTailText;
  private String myTypeText;
  private Icon myIcon;
  private boolean myTypeGrayed;

  public void setItemText(String text) {
    myItemText = text;
  }

  public void setItemTextBold(boolean bold) {
    myItemTextBold = bold;
  }

  public boolean isItemTextBold() {
    return myItemTextBold;
  }

  public void setTailText(String text) {
    myTailText = text;
  }

  public void setTypeText(String text) {
    myTypeText = text;
  }

  /**
   * The icon is dropped here, while the platform's presentation keeps it as the type icon.
   */
  public void setTypeText(String text, Icon icon) {
    myTypeText = text;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setTypeGrayed(boolean grayed) {
    myTypeGrayed = grayed;
  }

  public void copyFrom(LookupElementPresentation other) {
    myItemText = other.myItemText;
    myItemTextBold = other.myItemTextBold;
    myTailText = other.myTailText;
    myTypeText = other.myTypeText;
    myIcon = other.myIcon;
    myTypeGrayed = other.myTypeGrayed;
  }
}
