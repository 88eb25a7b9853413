/*
 * Adds at most one gutter-navigation action to the intention menu for the caret offset.
 * Associated-declaration providers are asked first, for each signature enclosing the offset. Only
 * if none of them yields a result are type-signature providers asked about the enclosing
 * declaration. Both provider lists are filtered by dumb awareness, and their lookups run through
 * RELIABLE_DATA_ONLY.ignoreDumbMode, which suits a DumbAware contributor. The first non-empty
 * result adds its action and ends the method.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.intentions;

import com.intellij.codeInsight.daemon.impl.IntentionMenuContributor;
import com.intellij.codeInsight.daemon.impl.ShowIntentionsPass;
import com.intellij.lang.Language;
import com.intellij.model.Symbol;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DumbModeAccessType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.navigation.RubyAssociatedDeclarationProvider;
import org.jetbrains.plugins.ruby.ruby.navigation.RubyTypeSignatureProvider;

public final class RubyIntentionMenuContributor implements IntentionMenuContributor, DumbAware {

  @Override
  public void collectActions(@NotNull Editor hostEditor,
                             @NotNull PsiFile hostFile,
                             ShowIntentionsPass.@NotNull IntentionsInfo intentions,
                             int passIdToShowIntentionsFor,
                             int offset) {
    Project project = hostFile.getProject();
    Language language = hostFile.getLanguage();

    // Only providers permitted in the current dumb state are kept. If none remain, the
    // associated-declaration search is skipped entirely.
    List<RubyAssociatedDeclarationProvider> associatedDeclarationProviders = DumbService.getInstance(project)
      .filterByDumbAwareness(RubyAssociatedDeclarationProvider.EXTENSION.allForLanguage(language));

    if (!associatedDeclarationProviders.isEmpty()) {
      SearchScope searchScope = GlobalSearchScope.allScope(project);
      List<? extends Symbol> innerSignatures = RubyAssociatedDeclarationProvider.getParentSignatures(hostFile, offset, true);
      for (RubyAssociatedDeclarationProvider provider : associatedDeclarationProviders) {
        for (Symbol innerSignature : innerSignatures) {
          // The cast gives the lambda the ThrowableComputable target type that ignoreDumbMode
          // expects.
          List<? extends Symbol> associatedDeclarations = DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(
            (ThrowableComputable<List<? extends Symbol>, RuntimeException>)() -> provider.getAssociatedDeclarations(project, searchScope, innerSignature));
          if (!associatedDeclarations.isEmpty()) {
            // If the action id is not registered, getAction yields null and addIfNotNull adds
            // nothing, but the method still returns.
            ContainerUtil.addIfNotNull(intentions.guttersToShow, ActionManager.getInstance().getAction("Ruby.GotoAssociatedDeclaration"));
            // Returning on the first hit means type signatures are never checked once any
            // associated declaration exists.
            return;
          }
        }
      }
    }

    List<RubyTypeSignatureProvider> typeSignatureProviders = DumbService.getInstance(project)
      .filterByDumbAwareness(RubyTypeSignatureProvider.EXTENSION.allForLanguage(language));
    if (!typeSignatureProviders.isEmpty()) {
      Symbol parentDeclaration = RubyTypeSignatureProvider.getParentDeclaration(hostFile, offset, true);
      // Without an enclosing declaration no type-signature action is added.
      if (parentDeclaration != null) {
        // Type signatures are searched in the file's resolve scope, whereas associated
        // declarations above use the project's all-scope.
        GlobalSearchScope searchScope = hostFile.getResolveScope();
        for (RubyTypeSignatureProvider provider : typeSignatureProviders) {
          List<? extends Symbol> typeSignatures = DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(
            (ThrowableComputable<List<? extends Symbol>, RuntimeException>)() -> provider.getTypeSignatures(project, searchScope, parentDeclaration));
          if (!typeSignatures.isEmpty()) {
            ContainerUtil.addIfNotNull(intentions.guttersToShow, ActionManager.getInstance().getAction("Ruby.GotoTypeSignature"));
            return;
          }
        }
      }
    }

  }
}
