/*
 * Shortens a just-inserted Ruby qualified-name completion to a relative name that still resolves
 * to the same fully qualified name from the insertion point. handleInsert resolves through the
 * symbol reference when modelling V2 is on, and otherwise hands off to handleInsertV1, which looks
 * constants up through the legacy symbol scope. Both walk the candidates from
 * RubyCompletionUtil.getCandidateRelativeQualifiedNames in order. They stop once a candidate
 * equals the lookup string itself, and replace the inserted text with the first candidate whose
 * resolution matches the target.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.Strings;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.psi.RubyResolveUtil;
import org.jetbrains.plugins.ruby.ruby.model.psi.reference.RubyQualifiedNameSymbolReference;
import org.jetbrains.plugins.ruby.ruby.model.util.AssertionsKt;
import org.jetbrains.plugins.ruby.ruby.model.util.UtilKt;

public final class RubyQualifiedNameInsertHandler implements InsertHandler<LookupElement> {

  public static final InsertHandler<LookupElement> INSTANCE = new RubyQualifiedNameInsertHandler();

  private RubyQualifiedNameInsertHandler() {
  }

  @Override
  public void handleInsert(@NotNull final InsertionContext context, @NotNull final LookupElement item) {
    if (!UtilKt.isRubyModellingV2()) {
      handleInsertV1(context, item);
      return;
    }

    // Tail offset minus one points at the last inserted character; Math.max keeps the offset at 0
    // when the tail is at the file start.
    final PsiElement element = PsiUtilCore.getElementAtOffset(context.getFile(), Math.max(0, context.getTailOffset() - 1));
    // Takes the last qualified-name reference found in the element, or null when there is none, in
    // which case nothing is rewritten.
    final RubyQualifiedNameSymbolReference reference =
      ContainerUtil.iterateAndGetLastItem(ExtensionsKt.findSymbolReferencesInElement(element, RubyQualifiedNameSymbolReference.class));
    if (reference == null) {
      return;
    }
    final Project project = context.getProject();
    final SearchScope scope = element.getResolveScope();
    final RubyContainerSymbol container = reference.getContainer();
    final FQN containerFqn = reference.getContainerFqn();
    // Stripping a leading "::" makes "::Foo::Bar" and "Foo::Bar" produce the same FQN for the
    // equality check below.
    final FQN fqn = FQN.of(Strings.trimStart(item.getLookupString(), "::"));
    for (String resolve : RubyCompletionUtil.getCandidateRelativeQualifiedNames(containerFqn, fqn.getFullPath())) {
      // Once the candidate equals the inserted text, no earlier candidate replaced it, so the text
      // stays as is and only the Tab cleanup below may run.
      if (resolve.equals(item.getLookupString())) {
        break;
      }
      Collection<? extends Symbol> symbols = AssertionsKt.withBackgroundThreadAssertionDisabled(
        () -> RubyResolveUtil.resolveQualifiedName(project, scope, container, containerFqn, resolve));

      if (symbols.isEmpty()) {
        continue;
      }

      // Every resolved symbol must be a qualified-name symbol with exactly the target FQN; a
      // single symbol with a different FQN rejects the candidate, so the shortened name cannot
      // silently point somewhere else.
      if (!ContainerUtil.and(symbols, symbol -> symbol instanceof RubyQualifiedNameSymbol target && target.getFqn().equals(fqn))) {
        continue;
      }
      // With the replace character (Tab), the remainder of the old identifier after the caret is
      // still part of the reference, so the replacement runs to the reference end instead of
      // stopping at the tail offset.
      int endOffset = context.getCompletionChar() == Lookup.REPLACE_SELECT_CHAR ? reference.getElement().getTextRange().getEndOffset() : context.getTailOffset();
      context.getDocument().replaceString(context.getStartOffset(), endOffset, resolve);
      // Commits so the PSI matches the edited document before the handler returns.
      context.commitDocument();
      return;
    }

    // No candidate was used; on Tab, characters of the old name left between the tail and the
    // reference end are deleted.
    if (context.getCompletionChar() == Lookup.REPLACE_SELECT_CHAR) {
      // just press tab
      final int tailOffset = context.getTailOffset();
      final int endOffset = reference.getElement().getTextRange().getEndOffset();
      if (tailOffset != endOffset) {
        context.getDocument().deleteString(tailOffset, endOffset);
      }
    }
  }

  @NotNull
  private static FQN getContainerFqn(@NotNull final PsiElement element) {
    return ObjectUtils.coalesce(
      ObjectUtils.doIfNotNull(
        RubyPsiUtil.getContainingRClassOrRModuleOrRFile(element),
        container -> container.getFQNWithNesting()
      ),
      FQN.INVALID
    );
  }

  /**
   * Same candidate loop as handleInsert but requires a legacy scope context; it replaces only
   * start to tail and has no Tab cleanup.
   */
  private static void handleInsertV1(@NotNull final InsertionContext context, @NotNull final LookupElement item) {
    final PsiElement element = PsiUtilCore.getElementAtOffset(context.getFile(), Math.max(0, context.getTailOffset() - 1));
    final org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol scope = SymbolUtil.getScopeContextWithCaching(element);
    if (scope == null) {
      return;
    }
    final FQN containerFqn = getContainerFqn(element);
    final FQN fqn = FQN.of(Strings.trimStart(item.getLookupString(), "::"));
    for (String resolve : RubyCompletionUtil.getCandidateRelativeQualifiedNames(containerFqn, fqn.getFullPath())) {
      if (resolve.equals(item.getLookupString())) {
        break;
      }
      org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol symbol =
        SymbolUtil.lookupConstant(scope, element, FQN.of(resolve), Types.MODULE_OR_CLASS_OR_CONSTANT, element);
      // A candidate is accepted only when the constant it finds normalizes to the target FQN.
      if (symbol == null || !symbol.getFQNWithNesting().normalize().equals(fqn)) {
        continue;
      }
      context.getDocument().replaceString(context.getStartOffset(), context.getTailOffset(), resolve);
      context.commitDocument();
      break;
    }
  }
}
