// Stand-in for the host platform: a pinned member: the tag of its parent and its name.
package com.intellij.xdebugger.impl.pinned.items;

public final class PinnedItemInfo {
  private final String parentTag;
  private final String memberName;

  public PinnedItemInfo(String parentTag, String memberName) {
    this.parentTag = parentTag;
    this.memberName = memberName;
  }

  public String getParentTag() {
    return parentTag;
  }

  public String getMemberName() {
    return memberName;
  }
}
