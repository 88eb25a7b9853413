// Stand-in for the host platform: a member of a class offered for generation (override, implement).
package com.intellij.codeInsight.generation;

public interface ClassMember extends MemberChooserObject {
}
