/*
 * Collects file references from a comment by visiting each Sprockets directive it holds. Each
 * directive that yields a reference set adds all of that set's references to one flat array.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The file references of the Sprockets directives in a comment, one reference set per directive line.
 */
public class SprocketsReferenceProvider extends PsiReferenceProvider {
  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // Only comments can carry directives; any other element gets the shared empty array.
    if (!(element instanceof PsiComment comment)) return PsiReference.EMPTY_ARRAY;
    List<PsiReference> references = new ArrayList<>();
    SprocketsUtil.processSprocketComments(comment, sprocketsComment -> {
      SprocketsReferenceSet set = SprocketsReferenceSet.fromComment(sprocketsComment, this);
      // A null set adds nothing.
      if (set != null) Collections.addAll(references, set.getAllReferences());
      // Returning true keeps the walk going, so every directive in the comment is visited.
      return true;
    });
    // A comment with no directives gives an empty array.
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }
}
