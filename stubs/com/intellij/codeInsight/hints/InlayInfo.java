// Stand-in for the host platform: a parameter hint: its text and the offset it is shown at.
package com.intellij.codeInsight.hints;

public final class InlayInfo {
  private final String myText;
  private final int myOffset;
  private final boolean myShowOnlyIfExistedBefore;
  private final boolean myFilterByExcludeList;
  private final boolean myRelatesToPrecedingText;

  public InlayInfo(String text, int offset) {
    this(text, offset, false, true, false);
  }

  public InlayInfo(String text, int offset, boolean isShowOnlyIfExistedBefore, boolean isFilterByExcludeList,
                   boolean relatesToPrecedingText) {
    myText = text;
    myOffset = offset;
    myShowOnlyIfExistedBefore = isShowOnlyIfExistedBefore;
    myFilterByExcludeList = isFilterByExcludeList;
    myRelatesToPrecedingText = relatesToPrecedingText;
  }
}
