// Stand-in for the host platform: an item of a member chooser dialog.
package com.intellij.codeInsight.generation;

public interface MemberChooserObject {
  String getText();
}
