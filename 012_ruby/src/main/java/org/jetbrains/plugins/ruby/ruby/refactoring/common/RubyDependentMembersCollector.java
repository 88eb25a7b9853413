/*
 * For a member about to move, visits every descendant element and resolves its reference. Each
 * target whose parent container is the source class goes into the base class's collection. Targets
 * elsewhere and references back to the member itself are skipped, so only sibling members that
 * must travel along are gathered.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.classMembers.DependentMembersCollectorBase;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/** Collects the members of the class that a member refers to: they have to go along when it moves. */
public final class RubyDependentMembersCollector extends DependentMembersCollectorBase<RPsiElement, RContainer> {
  public RubyDependentMembersCollector(RContainer aClass, RContainer superClass) {
    super(aClass, superClass);
  }

  @Override
  public void collect(RPsiElement member) {
    for (PsiElement element : PsiTreeUtil.findChildrenOfType(member, PsiElement.class)) {
      final PsiReference reference = element.getReference();
      final PsiElement target = reference == null ? null : reference.resolve();
      // A self-reference such as recursion is not a dependency. A target owned by another
      // container stays where it is.
      if (target instanceof RPsiElement rTarget && target != member && rTarget.getParentContainer() == getClazz()) {
        myCollection.add(rTarget);
      }
    }
  }
}
