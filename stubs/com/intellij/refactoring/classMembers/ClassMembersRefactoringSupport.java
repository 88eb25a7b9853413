// Stand-in for the host platform: a language's part in the class-member refactorings (pull up, push down, extract).
package com.intellij.refactoring.classMembers;

public interface ClassMembersRefactoringSupport<C> {
  DependentMembersCollectorBase<?, ? extends C> createDependentMembersCollector(C clazz, C superClass);

  boolean isProperMember(MemberInfoBase<?> member);
}
