/*
 * Builds find-usages handlers for Ruby elements. Plain find-usages on a method that has a super
 * method asks the user, through a yes/no dialog, whether to search the super method instead, and
 * the chosen element is wrapped in a RubyFindUsagesHandler; highlighting and other modes use the
 * element as given.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.CommonBundle;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.findUsages.RubyFindUsagesProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriden.RubySuperMethodsSearch;

public final class RubyFindUsagesFactory extends FindUsagesHandlerFactory {

  @Override
  public boolean canFindUsages(@NotNull PsiElement element) {
    return new RubyFindUsagesProvider().canFindUsagesFor(element);
  }

  @Override
  public @NotNull FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
    return createFindUsagesHandler(element, forHighlightUsages ? OperationMode.HIGHLIGHT_USAGES : OperationMode.USAGES_WITH_DEFAULT_OPTIONS);
  }

  @Override
  public @NotNull FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, @NotNull OperationMode operationMode) {
    // Only the default-options mode may swap the target for a super method, so highlighting never
    // opens a dialog.
    return new RubyFindUsagesHandler(operationMode == OperationMode.USAGES_WITH_DEFAULT_OPTIONS ? getTargetArgument(element) : element);
  }

  private static @NotNull PsiElement getTargetArgument(@NotNull PsiElement element) {
    if (element instanceof RMethod method) {
      final PsiElement superMethod = getSuperMethod(method);
      if (superMethod != null) {
        // The super method replaces the target only when the user confirms; otherwise the method
        // itself is searched.
        if (askShouldSearchForSuperMethod(method.getProject(), method, superMethod)) return superMethod;
      }
    }
    return element;
  }

  private static boolean askShouldSearchForSuperMethod(@NotNull Project project, @NotNull RMethod method, @NotNull PsiElement superMethod) {
    // Tests never see the dialog and keep the original method.
    if (ApplicationManager.getApplication().isUnitTestMode()) return false;

    // Constructors are not offered a redirect to a super method.
    if (method.isConstructor()) return false;

    String name = method.getName();
    RContainer superContainer = RubyPsiUtilCore.getParentContainer(superMethod);
    // Any missing piece of the dialog text, here or in the checks below, keeps the original
    // method.
    if (StringUtil.isEmpty(name) || superContainer == null) return false;

    final Type superType = superContainer.getSymbolType();
    String superName = superContainer.getFQNWithNesting().getFullPath();
    if (superType == null || StringUtil.isEmpty(superName)) return false;

    // Only the OK result, shown as the Yes button, counts as consent; No or closing the dialog
    // keeps the original.
    return Messages.showOkCancelDialog(project,
                                       getDialogMessage(name, StringUtil.notNullize(superType.getPresentableName()), superName),
                                       RBundle.message("find.usages.search.for.super.title"),
                                       CommonBundle.getYesButtonText(),
                                       CommonBundle.getNoButtonText(), Messages.getQuestionIcon()) == Messages.OK;
  }

  private static @NotNull @NlsContexts.DialogMessage String getDialogMessage(@NotNull @NlsSafe String name,
                                                                             @NotNull @NlsSafe String superTypePresentableName,
                                                                             @NotNull @NlsSafe String superName) {
    // The bundle message takes the three bold parts as arguments and is appended raw so their bold
    // markup survives; the result is wrapped in an HTML body for the dialog.
    return new HtmlBuilder()
      .appendRaw(RBundle.message("find.usages.search.for.super.message",
                                 bold(name), bold(superTypePresentableName), bold(superName)))
      .wrapWithHtmlBody()
      .toString();
  }

  private static @NotNull HtmlChunk.Element bold(@NotNull @NlsSafe String text) {
    // The text is escaped as HTML text before being made bold.
    return HtmlChunk.text(text).bold();
  }

  // the last found super method wins
  private static @Nullable PsiElement getSuperMethod(@NotNull RMethod method) {
    // The reduce keeps the second of each pair, so the result is the last element, or the null
    // identity when no super method is found.
    return RubySuperMethodsSearch.search(method).findAll().stream().map(Symbol::getPsiElement)
      .reduce(null, (first, second) -> second);
  }
}
