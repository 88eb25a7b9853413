/*
 * A recursive visitor that, at each identifier, resolves every reference and adds each resolved
 * Ruby element accepted by the subclass's shouldCollect to a set supplied by the caller. The set
 * is filled in place, so the caller reads the results after the visit.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public abstract class RubyClassMemberCollector extends RubyRecursiveElementVisitor {
  private final Set<? super RPsiElement> myCollection;

  protected RubyClassMemberCollector(final Set<? super RPsiElement> collection) {
    myCollection = collection;
  }

  public void visitRIdentifier(@NotNull RIdentifier identifier) {
    for (final PsiReference ref : identifier.getReferences()) {
      final PsiElement element = ref.resolve();
      if (element instanceof RPsiElement && shouldCollect((RPsiElement)element)) {
        myCollection.add((RPsiElement)element);
      }
    }
  }

  /**
   * Filter supplied by subclasses; elements it rejects are skipped, and resolves to non-Ruby
   * elements never reach it.
   */
  protected abstract boolean shouldCollect(final RPsiElement element);
}
