/*
 * Returns the containing file as the dirty scope when the changed element is a Ruby method doc
 * comment, and null for any other change.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.daemon;

import com.intellij.codeInsight.daemon.ChangeLocalityDetector;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;

/**
 * Marks the whole file dirty when a Ruby method doc comment changes.
 */
public final class RubyMethodDocChangeLocalityDetector implements ChangeLocalityDetector {
  @Override
  public @Nullable PsiElement getChangeHighlightingDirtyScopeFor(@NotNull PsiElement changedElement) {
    // The language test comes first, so RubyCommentsUtil only sees elements whose language is Ruby
    // or a dialect of it.
    return changedElement.getLanguage().isKindOf(RubyLanguage.INSTANCE) && RubyCommentsUtil.isMethodDoc(changedElement) ?
           changedElement.getContainingFile() : null;
  }
}
