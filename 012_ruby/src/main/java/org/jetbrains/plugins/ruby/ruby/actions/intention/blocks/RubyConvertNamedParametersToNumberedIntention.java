/*
 * Intention that replaces a Ruby block's named parameters with numbered names such as _1 and _2,
 * or with it. isAvailable walks from the caret to an identifier, resolves it to its declaration
 * and finds the enclosing RCodeBlock. It accepts only when every parameter is a plain one that is
 * used solely inside that block. invoke repeats the same walk without checks, renames each
 * parameter's references and then removes the parameter list, so it relies on isAvailable having
 * passed.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.blocks;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RubyConvertNamedParametersToNumberedIntention extends BaseElementAtCaretIntentionAction {
  @Override
  @Nls(capitalization=Nls.Capitalization.Sentence)
  public @NotNull String getFamilyName() {
    return RBundle.message("ruby.intention.convert.named.parameters.to.numbered");
  }

  @Override
  @Nls(capitalization=Nls.Capitalization.Sentence)
  public @NotNull String getText() {
    return RBundle.message("ruby.intention.convert.named.parameters.to.numbered");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Follows the same path as isAvailable: the identifier at the caret, its declaration, then the
    // scope holder. The cast to RCodeBlock holds because availability already required that type.
    RIdentifier block = Objects.requireNonNull(PsiTreeUtil.getParentOfType(element, RIdentifier.class));
    PsiElement resolved = Objects.requireNonNull(Objects.requireNonNull(block.getReference()).resolve());
    RCodeBlock blockHolder = Objects.requireNonNull((RCodeBlock)ScopeUtilCore.findScopeHolder(resolved));
    RBlockArgumentList list = Objects.requireNonNull(blockHolder.getBlockArguments());
    for (RArgument arg : list.getArguments()) {
      RIdentifier identifier = arg.getIdentifier();
      if (identifier == null) continue;

      String renameTo;

      // Numbered names are used when there are several parameters or the language level is below
      // Ruby 3.4. For example, |a, b| gives _1 and _2 if getArgNumber counts from 0, while a lone
      // |x| becomes it on 3.4 and _1 on 3.3.
      if (list.getArguments().size() > 1 || RubyPsiUtilCore.getLanguageLevel(element).isLessThan(LanguageLevel.RUBY34)) {
        renameTo = "_" + (list.getArgNumber(arg) + 1);
      }
      else {
        renameTo = "it";
      }

      // Every reference found in the identifier's use scope is renamed to the chosen name.
      for (PsiReference reference : ReferencesSearch.search(identifier, identifier.getUseScope()).asIterable()) {
        reference.handleElementRename(renameTo);
      }
    }

    // Deletes the argument list together with its immediate previous and next siblings, leaving
    // the block without a parameter declaration.
    blockHolder.deleteChildRange(list.getPrevSibling(), list.getNextSibling());
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    RIdentifier id = PsiTreeUtil.getParentOfType(element, RIdentifier.class);
    // Numbered parameters need Ruby 2.7 or later, so lower language levels turn the intention off.
    if (id == null || LanguageLevel.RUBY27.isGreaterThan(id.getLanguageLevel())) {
      return false;
    }

    if (!(id.isBlockParameterDeclaration() || id.isBlockParameter())) {
      return false;
    }

    ScopeHolder holder = Optional.ofNullable(id.getReference())
      .map(PsiReference::resolve)
      .map(ScopeUtilCore::findScopeHolder)
      .orElse(null);
    if (!(holder instanceof RCodeBlock)) return false;

    RCodeBlock blockHolder = ((RCodeBlock)holder);

    RBlockArgumentList args = blockHolder.getBlockArguments();
    if (args == null || args.getArguments().isEmpty()) return false;

    for (RArgument arg : args.getArguments()) {
      RIdentifier parameterId = arg.getIdentifier();
      // A single parameter without an identifier, or of any type other than SIMPLE, rejects the
      // whole block.
      if (parameterId == null || arg.getType() != ArgumentInfo.Type.SIMPLE) return false;
      Iterable<PsiReference> usages = ReferencesSearch.search(parameterId, parameterId.getUseScope()).asIterable();

      // A usage whose nearest scope holder is not this block, for example one inside a nested
      // block, makes the conversion unavailable.
      for (PsiReference usage : usages) {
        ScopeHolder usageScope = ScopeUtilCore.findScopeHolder(usage.getElement());
        if (!blockHolder.equals(usageScope)) return false;
      }
    }
    return true;
  }
}
