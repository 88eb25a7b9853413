/*
 * Offers, on the first string or symbol argument of a lazily scoped Rails i18n translate call, to
 * rewrite that argument as a full key found in the project's i18n dictionary. isAvailable and
 * invoke both walk from the caret element to the call, then to its RailsI18nTranslateCallReference
 * and the dictionary, and get the candidate keys from getFullKeysWithoutScope. With a single
 * candidate the key is written at once; with several, a popup lets the user pick one, and the edit
 * runs when an item is chosen.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.i18n;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformIcons;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateCallType;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.i18n.references.RailsI18nTranslateCallReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RBaseStringImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;

public final class RubyExpandLazyI18nKeyIntention extends BaseElementAtCaretIntentionAction {

  @Override
  public @IntentionFamilyName @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.i18n.expand.key");
  }

  @Override
  public @IntentionName @NotNull String getText() {
    return RBundle.message("ruby.intentions.i18n.expand.key");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Relies on isAvailable having passed for the same element, so each lookup below is asserted
    // rather than checked.
    RPossibleCall call = getCallByFirstSimpleArgument(element);
    assert call != null;
    RailsI18nTranslateCallReference reference = ContainerUtil.findInstance(call.getReferences(), RailsI18nTranslateCallReference.class);
    assert reference != null;
    I18nDictionary dictionary = I18nDictionary.forElement(element);
    assert dictionary != null;
    List<String> keys = getFullKeysWithoutScope(reference, dictionary);

    // In unit-test mode the popup is skipped and the first key of the unsorted list is taken, even
    // when several keys match.
    if (keys.size() == 1 || ApplicationManager.getApplication().isUnitTestMode()) {
      WriteAction.run(() -> invoke(call, keys.get(0)));
      return;
    }
    // The popup lists the keys sorted. The chosen one is written inside a write command titled
    // with the intention text, so the edit is recorded as one command.
    JBPopup popup = JBPopupFactory.getInstance()
      .createPopupChooserBuilder(ContainerUtil.sorted(keys))
      .setRenderer(new ColoredListCellRenderer<String>() {
        @Override
        protected void customizeCellRenderer(@NotNull JList<? extends String> list, @NlsSafe String value,
                                             int index, boolean selected, boolean hasFocus) {
          setIcon(PlatformIcons.PROPERTY_ICON);
          append(value);
        }
      })
      .setNamerForFiltering(Object::toString)
      .setItemChosenCallback(item ->
                               WriteCommandAction.runWriteCommandAction(project, StringUtil.toTitleCase(getText()), null,
                                                                        () -> invoke(call, item), PsiFile.EMPTY_ARRAY))
      .createPopup();
    popup.showInBestPositionFor(editor);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    RPossibleCall call = getCallByFirstSimpleArgument(element);
    // Only translate calls qualify, and only when their key is lazily scoped; any other call has
    // nothing to expand.
    if (call == null || !(call.getCallType() instanceof I18nTranslateCallType)) return false;

    RailsI18nTranslateCallReference reference = ContainerUtil.findInstance(call.getReferences(), RailsI18nTranslateCallReference.class);
    if (reference == null || !reference.isLazilyScoped()) return false;

    I18nDictionary dictionary = I18nDictionary.forElement(element);
    // Hidden when none of the reference's full keys exist in the dictionary, so invoke always has
    // at least one key to use.
    return dictionary != null && !getFullKeysWithoutScope(reference, dictionary).isEmpty();
  }

  @Override
  public boolean startInWriteAction() {
    // invoke may show a popup before writing, so it starts outside a write action and wraps each
    // edit in WriteAction or WriteCommandAction itself.
    return false;
  }

  @Nullable
  private static RPossibleCall getCallByFirstSimpleArgument(@NotNull PsiElement element) {
    RPsiElement parent = PsiTreeUtil.getParentOfType(element, RPsiElement.class);
    if (parent == null) return null;

    RPsiElement argument = ObjectUtils.coalesce(RSymbolNavigator.getSymbolByObjectOrStringContent(parent), parent);
    if (!RubyPsiUtil.isSimpleStringOrSymbol(argument)) return null;

    return RCallNavigator.getByFirstRArgument(argument);
  }

  @NotNull
  private static List<String> getFullKeysWithoutScope(@NotNull RailsI18nTranslateCallReference reference,
                                                      @NotNull I18nDictionary dictionary) {
    Collection<String> all = dictionary.getAllKeys();
    return reference.getFullKeys().stream()
      .filter(key -> all.contains(key))
      .map(key -> !reference.isScoped() ? key : StringUtil.trimStart(key, reference.getScope() + "."))
      .collect(Collectors.toList());
  }

  /**
   * Overwrites the content of the first argument with the key, keeping its kind as a string or a
   * symbol. Nothing changes if the file can't be made writable.
   */
  private static void invoke(@NotNull RPossibleCall call, @NotNull String key) {
    RPsiElement first = ContainerUtil.getFirstItem(call.getArguments());
    assert first instanceof RBaseStringImpl || first instanceof RSymbol;
    if (!FileModificationService.getInstance().prepareFileForWrite(call.getContainingFile())) return;

    if (first instanceof RBaseStringImpl) {
      ((RBaseStringImpl)first).setName(key);
    }
    else {
      ((RSymbol)first).setName(key);
    }
  }
}
