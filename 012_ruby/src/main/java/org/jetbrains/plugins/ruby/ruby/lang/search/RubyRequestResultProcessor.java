/*
 * Filters the text occurrences found during a reference search and hands the consumer each
 * reference on an occurrence that resolves to the searched element. The constructor records once
 * whether the target is Ruby PSI and whether it lies under vendor, and shouldProcess uses both
 * flags to choose which occurrences to inspect. Subclasses can replace that choice by overriding
 * shouldProcess.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.RequestResultProcessor;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.NewQualifiedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.NewReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class RubyRequestResultProcessor extends RequestResultProcessor {
  protected final PsiElement myElement;
  private final boolean myLookForRubyElement;
  private final boolean myIsUnderVendor;

  public RubyRequestResultProcessor(@NotNull PsiElement element) {
    super(element);
    myElement = element;
    myLookForRubyElement = myElement instanceof RPsiElement;
    myIsUnderVendor = RailsUtil.isUnderVendor(myElement);
  }


  @Override
  public boolean processTextOccurrence(@NotNull PsiElement element, int offsetInElement, @NotNull Processor<? super PsiReference> consumer) {

    if (!shouldProcess(element)) {
      // Returning true skips this occurrence but lets the search go on.
      return true;
    }

    for (PsiReference ref : element.getReferences()) {
      // References of these two types are never passed on, even when they resolve to the target.
      if (ref instanceof NewQualifiedReference || ref instanceof NewReference) {
        continue;
      }

      // A false result from the consumer stops the search and is passed back up.
      if (ref != null && ref.isReferenceTo(myElement) && !consumer.process(ref)) {
        return false;
      }
    }

    return true;
  }


  protected boolean shouldProcess(@NotNull PsiElement element) {
    // The occurrence must be valid, and either the target is Ruby PSI or the occurrence itself is.
    if (element.isValid() && (myLookForRubyElement || element instanceof RPsiElement)) {
      // elements under vendor are skipped unless the searched element is itself under vendor
      if (! myIsUnderVendor) {
        return !RailsUtil.isUnderVendor(element);
      }
      return true;
    }
    return false;
  }
}
