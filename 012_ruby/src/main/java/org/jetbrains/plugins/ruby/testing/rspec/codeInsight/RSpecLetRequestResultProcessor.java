/*
 * Filters text occurrences of a let name during a references search started by RSpecLetSearcher.
 * For each RIdentifier occurrence, it resolves the identifier's references and keeps only those
 * that land on a let call whose single recorded name equals the searched name. Matching references
 * go to the consumer, and a false result from the consumer stops the whole search.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.RequestResultProcessor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RIdentifierReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Goes through usages of {@code letCallName} and finds references which point to the {@code let(:name) do ... end} call
 */
class RSpecLetRequestResultProcessor extends RequestResultProcessor {

  /**
   * The let name being searched, taken from the let call's LET_CALL data and compared with each
   * candidate call's data.
   */
  private final @NotNull String myLetCallName;

  RSpecLetRequestResultProcessor(@NotNull String letCallName) {
    super();
    myLetCallName = letCallName;
  }

  @Override
  public boolean processTextOccurrence(@NotNull PsiElement element, int offsetInElement, @NotNull Processor<? super PsiReference> consumer) {
    // Occurrences inside non-identifier elements, such as string contents, are skipped; returning
    // true keeps the search going.
    if (!(element instanceof RIdentifier)) {
      return true;
    }

    for (var ref: element.getReferences()) {
      var identifierRef = ObjectUtils.tryCast(ref, RIdentifierReference.class);
      if (identifierRef != null) {
        // A let reference resolves to an ArgumentFakePsiElement whose parent is the let RCall. The
        // chain keeps only valid multi-resolve results shaped like that and calls of LET_CALL
        // type.
        List<RCall> letCallsForIdentifier = Arrays.stream(identifierRef.multiResolve(false))
          .filter(ResolveResult::isValidResult)
          .map(ResolveResult::getElement)
          .mapMulti(StreamUtil.select(ArgumentFakePsiElement.class))
          .map(PsiElement::getParent)
          .mapMulti(StreamUtil.select(RCall.class))
          .filter(it -> RubyPsiUtil.isCallOfType(it, RSpecCallTypeProvider.LET_CALL))
          .toList();

        // getOnlyItem yields null unless the data holds exactly one name, so let calls with zero
        // or several names never match.
        boolean isReferenceToCurrentLetCall = ContainerUtil.exists(letCallsForIdentifier,
                                                                   call -> myLetCallName.equals(ContainerUtil.getOnlyItem((Collection<String>)call.getData(RSpecCallTypeProvider.LET_CALL))));

        // Returning false propagates the consumer's request to stop; otherwise the remaining
        // references of this identifier are still checked.
        if (isReferenceToCurrentLetCall && !consumer.process(ref)) {
          return false;
        }
      }
    }

    return true;
  }
}
