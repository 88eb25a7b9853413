// Stand-in for the host platform: a member of a class offered for generation (override, implement).
package com.intellij.codeInsight.generation;

public interface ClassMember extends MemberChooserObject {
  ClassMember[] EMPTY_ARRAY = new ClassMember[0];

  /** The node this member is grouped under in the chooser; none by default. */
  default MemberChooserObject getParentNodeDelegate() {
    return null;
  }
}
