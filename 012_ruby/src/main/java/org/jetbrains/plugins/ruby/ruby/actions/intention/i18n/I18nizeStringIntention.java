/*
 * Replaces a Ruby string literal, or a piece of template text, at the caret with a translation
 * call such as `t('key')` or `I18n.t('key')`, and writes the value into the project's locale
 * files. The outer class hands availability, preview and invocation to the first of two processors
 * that accepts the caret position. Each processor runs in one of three modes. Preview rewrites the
 * element with a suggested key and writes no locale record; unit-test mode uses a suggested key
 * and the first locale entry. Otherwise a dialog is shown after the write action ends, and the
 * replacement plus one record per chosen locale are applied in a single write command.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.i18n;

import com.intellij.codeInsight.intention.AbstractIntentionAction;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.TestSourcesFilter;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateCallType;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.plugins.ruby.i18n.inspection.quickfixes.I18nCreatePropertyDialog;
import org.jetbrains.plugins.ruby.i18n.locales.LocaleEntry;
import org.jetbrains.plugins.ruby.i18n.references.I18nTranslateReference;
import org.jetbrains.plugins.ruby.i18n.references.RubyI18nTranslateReferenceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RRegexpLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.basicTypes.stringLiterals.ROneCharacterString;
import org.jetbrains.plugins.ruby.templates.TemplateIntegrationUtils;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Intention to extract i18n property from current string.
 * Intention checks all locales of current project and displays dialog where user can set property name and value for each locale.
 */
public final class I18nizeStringIntention extends AbstractIntentionAction {
  /**
   * Shared by both processors for debug output, assertions and module errors.
   */
  private static final Logger LOG = Logger.getInstance(I18nizeStringIntention.class);

  /**
   * The list is built when Holder is first touched, not when the intention class loads. List order
   * matters: the Ruby processor is tried before the template processor, so findFirst prefers a
   * Ruby literal when both accept the caret.
   */
  private static class Holder {
    private static final List<MyProcessor> PROCESSORS = Arrays.asList(new MyRubyProcessor(), new MyTemplateProcessor());
  }

  /**
   * Runs the first accepting processor with preview set, so it rewrites the element without
   * opening a dialog or writing locale records. It returns DIFF so the platform shows the edit
   * that was made.
   */
  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    getAvailableProcessors(editor, psiFile).findFirst()
      .ifPresent(processor -> processor.invoke(project, editor, psiFile, true));
    return IntentionPreviewInfo.DIFF;
  }

  @Override
  public @NotNull String getText() {
    return RBundle.message("ruby.intentions.i18n");
  }

  /**
   * Cheap project checks run before the processor search: Gemfile, test sources, i18n support for
   * the module, and at least one locale entry. The non-empty locale check is what the processors'
   * later assertions on localeEntries rely on.
   */
  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
    if (BundlerUtil.isGemfile(psiFile)) return false;

    VirtualFile virtualFile = psiFile.getVirtualFile();
    // A file with no virtual file, such as one held only in memory, skips the test-source check
    // rather than being rejected.
    if (virtualFile != null && TestSourcesFilter.isTestSources(virtualFile, project)) return false;

    final Module module = ModuleUtilCore.findModuleForPsiElement(psiFile);
    if (!I18nProvider.isI18nSupportEnabled(module)) return false;

    final I18nDictionary properties = I18nProvider.getDictionary(module);
    if (properties.getAllLocaleEntries().isEmpty()) return false;

    return getAvailableProcessors(editor, psiFile).findAny().isPresent();
  }

  /**
   * See {@link #startInWriteAction()}
   */
  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
    // Committing first makes the PSI match the editor text, so the processors find the element at
    // the current caret offset.
    PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
    getAvailableProcessors(editor, psiFile).findFirst()
      .ifPresent(processor -> processor.invoke(project, editor, psiFile, false));
  }

  @Override
  public boolean startInWriteAction() {
    // We are using 'com.intellij.openapi.application.ApplicationUtil.showDialogAfterWriteAction' in related intention implementation.
    return true;
  }

  /**
   * The stream is lazy, so findFirst and findAny stop at the first processor whose isAvailable
   * returns true.
   */
  private static @NotNull Stream<MyProcessor> getAvailableProcessors(@NotNull Editor editor, @NotNull PsiFile psiFile) {
    return Holder.PROCESSORS.stream().filter(processor -> processor.isAvailable(editor, psiFile));
  }

  /**
   * Reached when a processor's invoke finds no module; the processor then returns without editing
   * anything.
   */
  private static void reportModuleError(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    LOG.error("Could not find ruby module. project=" + project + "; editor=" + editor + "; file=" + psiFile);
  }

  /**
   * The intention calls isAvailable before invoke, and invoke relies on it, for example by
   * asserting that the literal at the caret still exists. A true preview flag means only the
   * element is rewritten.
   */
  private interface MyProcessor {
    boolean isAvailable(@NotNull Editor editor, @NotNull PsiFile psiFile);

    void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile, boolean preview);
  }

  /**
   * Handles a Ruby string literal under the caret. Each #{...} interpolation becomes a named
   * %{name} placeholder in the translated value and a keyword argument of the same name in the
   * generated call.
   */
  private static class MyRubyProcessor implements MyProcessor {
    /**
     * Literal kinds that are never offered: one-character strings, regexps and word arrays,
     * checked through PsiTreeUtil.instanceOf in findStringLiteralAtCaret.
     */
    private static final Class<?>[] BLACKLISTED_STRING_CLASSES = new Class<?>[] {
      ROneCharacterString.class,
      RRegexpLiteral.class,
      RWords.class
    };

    /**
     * Fallback name for an interpolation that is empty, whose last statement is not a call, or
     * whose command does not reduce to word characters.
     */
    private static final String DEFAULT_SUBSTITUTION_NAME = "var";
    /**
     * Used with matches(), so the whole name must be word characters: "full_name" passes, while a
     * name containing "?" falls back to "var".
     */
    private static final Pattern I18N_VARIABLE_PATTERN = Pattern.compile("\\w+");
    /**
     * Together with the end marker, a substitution named user becomes "%{user}" in the initial
     * value.
     */
    private static final String I18N_VARIABLE_INTERPOLATION_START = "%{";
    private static final String I18N_VARIABLE_INTERPOLATION_END = "}";

    @Override
    public boolean isAvailable(@NotNull Editor editor, @NotNull PsiFile psiFile) {
      final RStringLiteral stringLiteral = findStringLiteralAtCaret(editor, psiFile);
      if (stringLiteral == null) return false;

      if (ModuleUtilCore.findModuleForPsiElement(psiFile) == null) {
        LOG.debug("Module is not available for ", psiFile);
        return false;
      }

      // Taking the topmost call excludes a literal nested at any depth inside a file-inclusion
      // call, not just a direct argument.
      final RCall topLevelCall = PsiTreeUtil.getTopmostParentOfType(stringLiteral, RCall.class);
      if (topLevelCall != null && topLevelCall.getCallType() instanceof RubyFileCallType) {
        // Disable intention in file includes calls like: require "my_gems_conf.rb"
        return false;
      }
      // A literal that is itself a direct argument of a translate call is not offered.
      final RCall call = RCallNavigator.getByRArgument(stringLiteral);
      if (call != null && call.getCallType() instanceof I18nTranslateCallType) return false;

      final String contentString = stringLiteral.getContent();
      // An empty literal such as "" has nothing to translate.
      return !contentString.isEmpty();
    }

    /**
     * Names are computed before the value because getInitialValue consumes them in the same order,
     * one per interpolation.
     */
    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile, boolean preview) {
      final Module module = ModuleUtilCore.findModuleForPsiElement(psiFile);
      if (module == null) {
        reportModuleError(project, editor, psiFile);
        return;
      }

      final RStringLiteral stringLiteral = findStringLiteralAtCaret(editor, psiFile);
      // Holds only if isAvailable found a literal at the same caret offset.
      LOG.assertTrue(stringLiteral != null);

      final List<String> initialSubstitutionNames = getInitialSubstitutionNames(stringLiteral);
      final String initialValue = getInitialValue(stringLiteral, initialSubstitutionNames);

      final I18nDictionary dictionary = I18nProvider.getDictionary(module);
      final List<LocaleEntry> localeEntries = new ArrayList<>(dictionary.getAllLocaleEntries());
      LOG.assertTrue(!localeEntries.isEmpty());

      if (preview) {
        invokeForPreviewMode(psiFile, stringLiteral, initialValue, initialSubstitutionNames);
        return;
      }

      if (ApplicationManager.getApplication().isUnitTestMode()) {
        // Unit-test mode writes only to the first locale entry, skipping the dialog entirely.
        invokeForUnitTestMode(psiFile, stringLiteral, localeEntries.get(0), initialValue, initialSubstitutionNames);
        return;
      }

      // invoke already runs inside a write action, so the dialog is deferred until that action
      // finishes.
      ApplicationUtil.showDialogAfterWriteAction(
        () -> {
          // The dialog reports translations keyed by these presentation names, and the same map
          // turns them back into locale entries when records are written.
          final Map<String, LocaleEntry> localeEntriesMap =
            I18nCreatePropertyDialog.createPresentationToLocaleEntries(localeEntries);

          final I18nCreatePropertyDialog dialog = new I18nCreatePropertyDialog(project, dictionary, localeEntriesMap,
                                                                               Collections.emptyList(),
                                                                               initialValue, initialSubstitutionNames);
          if (dialog.showAndGet()) {
            WriteCommandAction.runWriteCommandAction(project, RBundle.message("ruby.intentions.i18n"), null, () -> {
              String i18nKey = dialog.getPropertyKey();
              // The call keeps the key exactly as typed, while locale records use the first
              // normalised key, resolved against this literal. The assertion guards the get(0)
              // below.
              List<String> i18nRecordKeys = RubyI18nTranslateReferenceUtil.normaliseTranslateKey(i18nKey, stringLiteral);
              // The user may rename variables, and replaceStringWithTranslateCall pairs them with
              // interpolations by position.
              List<String> substitutionNames = dialog.getVariables();
              LOG.assertTrue(!i18nRecordKeys.isEmpty());

              // The literal is replaced and the records are written within one write command, so a
              // single undo reverts both.
              replaceStringWithTranslateCall(psiFile, stringLiteral, i18nKey, substitutionNames);
              dialog.getLocaleTranslations().forEach((localeName, localeTranslation) -> {
                LocaleEntry localeEntry = localeEntriesMap.get(localeName);
                localeEntry.createI18nRecord(i18nRecordKeys.get(0), localeTranslation);
              });
            });
          }
        });
    }

    /**
     * Preview only rewrites the literal and touches no locale file; "example" is used when no key
     * can be suggested from the value.
     */
    private static void invokeForPreviewMode(@NotNull PsiFile psiFile,
                                             @NotNull RStringLiteral stringLiteral,
                                             @NotNull String initialValue,
                                             @NotNull List<String> initialSubstitutionNames) {
      // Suggest i18n property key
      String i18nKey = I18nCreatePropertyDialog.getSuggestedKey(initialValue);
      if (StringUtil.isEmpty(i18nKey)) {
        // Fallback to the "default" key.
        i18nKey = "example";
      }

      replaceStringWithTranslateCall(psiFile, stringLiteral, i18nKey, initialSubstitutionNames);
    }

    /**
     * The fallback key here is "test", unlike "example" in the template processor. The record is
     * written under the raw key, without the normalisation the dialog path applies.
     */
    private static void invokeForUnitTestMode(@NotNull PsiFile psiFile,
                                              @NotNull RStringLiteral stringLiteral,
                                              @NotNull LocaleEntry localeEntry,
                                              @NotNull String initialValue,
                                              @NotNull List<String> initialSubstitutionNames) {
      // Suggest i18n property key
      String i18nKey = I18nCreatePropertyDialog.getSuggestedKey(initialValue);
      if (StringUtil.isEmpty(i18nKey)) {
        // Fallback to the "default" key.
        i18nKey = "test";
      }

      replaceStringWithTranslateCall(psiFile, stringLiteral, i18nKey, initialSubstitutionNames);
      localeEntry.createI18nRecord(i18nKey, initialValue);
    }

    /**
     * For example, "Hi #{user.name}" with names ["name"] and key "greeting" in a Ruby file yields
     * I18n.t('greeting', name: user.name). In a template, or with a key starting with ".", the
     * call is a bare t(...).
     */
    private static void replaceStringWithTranslateCall(@NotNull PsiFile psiFile,
                                                       @NotNull RStringLiteral stringLiteral,
                                                       @NotNull String i18nKey,
                                                       @NotNull List<String> substitutionNames) {
      final StringBuilder replace = new StringBuilder();
      // Yields the template-language file containing the literal; in a plain Ruby file this is the
      // Ruby file, whose language triggers the I18n. prefix.
      final PsiFile templateFile = PsiUtilCore.getTemplateLanguageFile(stringLiteral);
      if (templateFile.getLanguage() == RubyLanguage.INSTANCE && !i18nKey.startsWith(".")) {
        replace.append("I18n.");
      }
      replace.append("t('").append(i18nKey).append("'");
      // A copy, so the caller's list is not mutated. Each interpolation takes one name, even an
      // empty one that adds no argument, so the list must hold at least as many names as there are
      // interpolations, or remove(0) throws.
      List<String> remainingSubstitutionNames = new ArrayList<>(substitutionNames);
      for (RExpressionSubstitution substitution : stringLiteral.getExpressionSubstitutions()) {
        final String codeSnippetName = remainingSubstitutionNames.remove(0);

        // 'compound statements' could be an empty. e.g "#{}" or "#{; }"
        final RCompoundStatement compoundStatement = substitution.getCompoundStatement();
        if (compoundStatement != null) {
          replace.append(", ").append(codeSnippetName).append(": ");
          // An interpolation with several statements, such as #{a; b}, is wrapped as (a; b) so it
          // stays a single argument value.
          replace.append(compoundStatement.getStatements().size() > 1
                         ? "(" + compoundStatement.getText() + ")" : compoundStatement.getText());
        }
      }
      replace.append(")");
      // The assembled text is parsed into a PSI element, which then takes the literal's place in
      // the tree.
      stringLiteral.replace(RubyElementFactoryCore.createElementFromText(psiFile, replace.toString()));
    }

    /**
     * Returns null when text is selected, when no literal is at the caret, when the literal is a
     * blacklisted kind or the content of a symbol, or when another language is injected at the
     * caret.
     */
    private static @Nullable RStringLiteral findStringLiteralAtCaret(@NotNull Editor editor, @NotNull PsiFile psiFile) {
      final SelectionModel selectionModel = editor.getSelectionModel();
      if (selectionModel.hasSelection()) return null;

      final int offset = editor.getCaretModel().getOffset();
      final RStringLiteral stringLiteral =
        PsiTreeUtil.findElementOfClassAtOffset(psiFile, offset, RStringLiteral.class, false);
      if (stringLiteral == null) return null;

      if (PsiTreeUtil.instanceOf(stringLiteral, BLACKLISTED_STRING_CLASSES)) return null;
      if (RSymbolNavigator.getSymbolByObjectOrStringContent(stringLiteral) != null) return null;

      // An injected fragment at the caret belongs to another language, so the Ruby literal around
      // it is not offered.
      final PsiElement injectedElement =
        InjectedLanguageManager.getInstance(psiFile.getProject()).findInjectedElementAt(psiFile, offset);
      if (injectedElement != null) return null;

      return stringLiteral;
    }

    /**
     * For example, "Hi #{user.name}!" with names ["name"] becomes "Hi %{name}!". A literal without
     * interpolations returns its content unchanged.
     */
    private static @NotNull String getInitialValue(@NotNull RStringLiteral stringLiteral, @NotNull List<String> substitutionNames) {
      if (!stringLiteral.hasExpressionSubstitutions()) {
        return stringLiteral.getContent();
      }

      // Names are consumed in the order interpolations appear in the content, matching the order
      // getInitialSubstitutionNames produced them.
      final List<String> remainingSubstitutionNames = new ArrayList<>(substitutionNames);
      return stringLiteral.getPsiContent().stream().map(contentItem -> {
        if (PsiUtilCore.getElementType(contentItem) == RubyElementTypes.EXPR_SUBTITUTION) {
          return I18N_VARIABLE_INTERPOLATION_START + remainingSubstitutionNames.remove(0) + I18N_VARIABLE_INTERPOLATION_END;
        }
        else {
          return contentItem.getText();
        }
      }).collect(Collectors.joining());
    }

    /**
     * Produces one unique name per interpolation. Three interpolations all wanting "name" become
     * name, name2 and name3. A name listed in I18nTranslateReference.OPTIONS is never used bare:
     * it gets the first free numeric suffix, starting from 1.
     */
    private static @NotNull List<String> getInitialSubstitutionNames(@NotNull RStringLiteral stringLiteral) {
      final List<String> substitutionNames = new ArrayList<>();
      for (RExpressionSubstitution substitution : stringLiteral.getExpressionSubstitutions()) {
        final String desiredSubstitutionName = getDesiredSubstitutionName(substitution);
        if (!substitutionNames.contains(desiredSubstitutionName) &&
            !I18nTranslateReference.OPTIONS.contains(desiredSubstitutionName)) {
          substitutionNames.add(desiredSubstitutionName);
          continue;
        }

        // Suffix 1 applies only to reserved option names; a repeated ordinary name starts at 2,
        // since its bare form already counts as the first.
        int index = I18nTranslateReference.OPTIONS.contains(desiredSubstitutionName) ? 1 : 2;
        // Always ends, because the list is finite and each step tries a larger suffix.
        for (; ; index++) {
          if (!substitutionNames.contains(desiredSubstitutionName + index)) break;
        }
        substitutionNames.add(desiredSubstitutionName + index);
      }
      return substitutionNames;
    }

    /**
     * Derives a name from the command of the interpolation's last statement, in underscore case: a
     * command fullName becomes full_name.
     */
    private static @NotNull String getDesiredSubstitutionName(@NotNull RExpressionSubstitution substitution) {
      final RCompoundStatement statements = substitution.getCompoundStatement();
      // An empty interpolation such as #{} or #{; } has no statements and gets "var".
      if (statements == null || statements.getStatements().isEmpty()) return DEFAULT_SUBSTITUTION_NAME;

      final PsiElement lastStatement = ContainerUtil.getLastItem(statements.getStatements());
      if (!(lastStatement instanceof RPossibleCall)) return DEFAULT_SUBSTITUTION_NAME;

      final String commandOrNull = ((RPossibleCall)lastStatement).getCommand();
      final String underscoredCommand = ObjectUtils.doIfNotNull(commandOrNull, s -> NamingConventions.toUnderscoreCase(s));
      if (underscoredCommand == null || !I18N_VARIABLE_PATTERN.matcher(underscoredCommand).matches()) {
        return DEFAULT_SUBSTITUTION_NAME;
      }
      return underscoredCommand;
    }
  }

  /**
   * Handles template text that TemplateIntegrationUtils finds at the caret. It has no
   * interpolation support, so the dialog receives null variable names and the call has no
   * arguments.
   */
  private static class MyTemplateProcessor implements MyProcessor {
    @Override
    public boolean isAvailable(@NotNull Editor editor, @NotNull PsiFile psiFile) {
      // Both a module and translatable text at the caret are required; invoke looks the text up
      // again rather than caching it.
      return ModuleUtilCore.findModuleForPsiElement(psiFile) != null &&
             TemplateIntegrationUtils.getInstance().getTextForI18n(editor, psiFile) != null;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile, boolean preview) {
      final Module module = ModuleUtilCore.findModuleForPsiElement(psiFile);
      if (module == null) {
        reportModuleError(project, editor, psiFile);
        return;
      }

      // XML entities are unescaped, so "&amp;" in the template is proposed and stored as "&".
      final String initialValue = StringUtil.unescapeXmlEntities(
        TemplateIntegrationUtils.getInstance().getTextForI18n(editor, psiFile));
      final I18nDictionary dictionary = I18nProvider.getDictionary(module);
      final List<LocaleEntry> localeEntries = new ArrayList<LocaleEntry>(dictionary.getAllLocaleEntries());
      LOG.assertTrue(!localeEntries.isEmpty());

      if (preview) {
        invokeForPreviewMode(editor, psiFile, initialValue);
        return;
      }

      if (ApplicationManager.getApplication().isUnitTestMode()) {
        invokeForUnitTestMode(editor, psiFile, initialValue, localeEntries.get(0));
        return;
      }

      ApplicationUtil.showDialogAfterWriteAction(
        () -> {
          final Map<String, LocaleEntry> localeEntriesMap =
            I18nCreatePropertyDialog.createPresentationToLocaleEntries(localeEntries);
          final I18nCreatePropertyDialog dialog = new I18nCreatePropertyDialog(project, dictionary, localeEntriesMap,
                                                                               Collections.emptyList(),
                                                                               initialValue, null);

          if (dialog.showAndGet()) {
            // Unlike the Ruby path, the key is read and normalised before the write command
            // starts, and it is resolved against the file rather than a literal.
            String i18nKey = dialog.getPropertyKey();
            List<String> i18nRecordKeys = RubyI18nTranslateReferenceUtil.normaliseTranslateKey(i18nKey, psiFile);
            LOG.assertTrue(!i18nRecordKeys.isEmpty());

            WriteCommandAction.runWriteCommandAction(project, RBundle.message("ruby.intentions.i18n"), null, () -> {
              doExtractI18nProperty(editor, psiFile, i18nKey);
              dialog.getLocaleTranslations().forEach((localeName, localeTranslation) -> {
                LocaleEntry localeEntry = localeEntriesMap.get(localeName);
                localeEntry.createI18nRecord(i18nRecordKeys.get(0), localeTranslation);
              });
            });
          }
        });
    }

    /**
     * Rewrites the template text only and writes no locale record.
     */
    private static void invokeForPreviewMode(@NotNull Editor editor, @NotNull PsiFile psiFile, @NotNull String initialValue) {
      // Suggest i18n property key
      String i18nKey = I18nCreatePropertyDialog.getSuggestedKey(initialValue);
      if (StringUtil.isEmpty(i18nKey)) {
        // Fallback to the "default" key.
        i18nKey = "example";
      }

      doExtractI18nProperty(editor, psiFile, i18nKey);
    }

    /**
     * Unlike the Ruby processor, the fallback key here is "example"; the record uses the raw key.
     */
    private static void invokeForUnitTestMode(@NotNull Editor editor, @NotNull PsiFile psiFile,
                                              @NotNull String initialValue, @NotNull LocaleEntry localeEntry) {
      // Suggest i18n property key
      String i18nKey = I18nCreatePropertyDialog.getSuggestedKey(initialValue);
      if (StringUtil.isEmpty(i18nKey)) {
        // Fallback to the "default" key.
        i18nKey = "example";
      }

      doExtractI18nProperty(editor, psiFile, i18nKey);
      localeEntry.createI18nRecord(i18nKey, initialValue);
    }

    /**
     * Only the bare t('key') form is built, never the I18n. prefix; the replacement of the text at
     * the caret is delegated to TemplateIntegrationUtils.
     */
    private static void doExtractI18nProperty(@NotNull Editor editor, @NotNull PsiFile psiFile, @NotNull String translateKey) {
      final RExpression callExpression = RubyElementFactoryCore.createExpressionFromText(psiFile, "t('" + translateKey + "')");
      TemplateIntegrationUtils.getInstance().replaceTextWithI18n(editor, psiFile, callExpression);
    }
  }
}
