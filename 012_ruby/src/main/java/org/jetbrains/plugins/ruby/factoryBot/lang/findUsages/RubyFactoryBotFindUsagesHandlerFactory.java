/*
 * Builds find-usages handlers for elements that are the name or alias argument of a factory model
 * call. Eligibility is delegated to the find-usages provider, and handler creation looks the
 * enclosing model call up again. In the full usages mode an alias target may be swapped for the
 * model's name after a Yes/No dialog, so the search then covers the name and, through the
 * handler's secondary elements, every alias. Other modes keep the element as given.
 */
package org.jetbrains.plugins.ruby.factoryBot.lang.findUsages;

import com.intellij.CommonBundle;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotModelCallType;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.methodCall.RubyFactoryBotCallNavigator;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.util.RubyFactoryBotPsiUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyFactoryBotFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
  @Override
  public boolean canFindUsages(@NotNull final PsiElement element) {
    return new RubyFactoryBotFindUsagesProvider().canFindUsagesFor(element);
  }

  @Override
  public @Nullable FindUsagesHandler createFindUsagesHandler(@NotNull final PsiElement element, final boolean forHighlightUsages) {
    // true maps to HIGHLIGHT_USAGES and false to USAGES_WITH_DEFAULT_OPTIONS, the only mode that
    // can show the dialog.
    return createFindUsagesHandler(element, forHighlightUsages ? OperationMode.HIGHLIGHT_USAGES : OperationMode.USAGES_WITH_DEFAULT_OPTIONS);
  }

  @Override
  public @Nullable FindUsagesHandler createFindUsagesHandler(@NotNull final PsiElement element, final @NotNull OperationMode operationMode) {
    // Null when the element is not a name or alias argument of a model call, so no handler is
    // created.
    final RCall call = RubyFactoryBotCallNavigator.getModelCallByNameOrAliasArgument(element);
    return call != null
           ? new RubyFactoryBotFindUsagesHandler(call, operationMode == OperationMode.USAGES_WITH_DEFAULT_OPTIONS
                                                       ? getTargetArgument(call, element) : element)
           : null;
  }

  /**
   * Returns the element unchanged unless it is one of the call's alias arguments and the user
   * answers Yes. requireNonNull then throws if that call has no model name element.
   */
  private static @NotNull PsiElement getTargetArgument(@NotNull RCall call, @NotNull PsiElement element) {
    if (isAlias(call, element) && askShouldSearchForOriginalModel(call, element))
      return Objects.requireNonNull(RubyFactoryBotPsiUtil.getModelNameElement(call));
    return element;
  }

  /**
   * Returns false without a dialog in unit test mode, when either name does not evaluate to a
   * string, or when both names match. For example, an alias argument evaluating to admin on a call
   * named user shows the dialog. An alias that also evaluates to user returns false. The result is
   * true only when the first button, Yes at index 0, is pressed.
   */
  private static boolean askShouldSearchForOriginalModel(@NotNull RCall call, @NotNull PsiElement element) {
    if (ApplicationManager.getApplication().isUnitTestMode()) return false;

    final String aliasName = RubyInterpretUtil.evaluateStringOrSymbolElement(element);
    final String originalName = RubyFactoryBotModelCallType.getName(call);

    if (aliasName == null || originalName == null || aliasName.equals(originalName)) return false;

    // The command name fills two placeholders, once title-cased, alongside the alias and original
    // names.
    final String command = call.getCallType().getCommandName();
    String message = RBundle.message("ruby.factoryBot.findUsages.search.for.original.message",
                                     StringUtil.toTitleCase(command), command, aliasName, originalName);
    return Messages.showOkCancelDialog(call.getProject(), message,
                                       RBundle.message("ruby.factoryBot.findUsages.search.for.original.title"),
                                       CommonBundle.getYesButtonText(), CommonBundle.getNoButtonText(),
                                       Messages.getQuestionIcon()) == 0;
  }

  /**
   * Membership uses List.contains, that is equals on the PSI elements, not areElementsEquivalent.
   */
  private static boolean isAlias(@NotNull RCall call, @NotNull PsiElement element) {
    final List<? extends PsiElement> elements = RubyFactoryBotPsiUtil.getModelAliasElements(call);
    return elements.contains(element);
  }
}
