/*
 * Runs Ruby introduce refactorings: it finds the expression to extract, inserts a declaration
 * assignment for it, and replaces one or all occurrences with the new name. The expression comes
 * either from the editor selection or from walking up the tree from the caret. Both paths end in
 * performActionOnElement. That method either runs an in-place flow, where names and the
 * declaration are built in a background read action and an occurrences chooser and
 * InplaceVariableIntroducer run on the UI thread, or a dialog flow that collects the name and the
 * replace-all choice before calling back. All edits go through performIntroduce, performReplace
 * and the subclass's insertDeclaration, while subclasses also supply the title, help id, feature
 * id, validator and search scope.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.introduce;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.introduce.inplace.InplaceVariableIntroducer;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.TriConsumer;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RefactoringPsiHelper;
import org.jetbrains.plugins.ruby.ruby.refactoring.replacement.RubyReplacementBase;
import org.jetbrains.plugins.ruby.ruby.refactoring.replacement.RubyReplacementElement;
import org.jetbrains.plugins.ruby.ruby.refactoring.replacement.RubyReplacementSubstringElement;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.templates.TemplateIntegrationUtils;

public abstract class RubyIntroduceHandlerBase implements RefactoringActionHandler {
    private static final Logger LOG = Logger.getInstance(RubyIntroduceHandlerBase.class);


    /**
     * Action entry point: starts with no preferred name, replace-all off, and candidate index 0,
     * so a caret-based run with several candidates shows a chooser instead of picking one.
     */
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        performAction(project, editor, file, null, false, 0);
    }

    /**
     * Fallback name used when no suggestion passes the validator, both for the declaration text
     * and for the dialog's name list.
     */
    @NotNull
    protected String getDefaultName() {
        return "var";
    }

    /**
     * With no selection, control goes to smartIntroduce, which is the only place occurrenceNumber
     * is used, as the candidate index. With a selection, the selected text becomes either a
     * substring replacement inside a string or a whole-expression replacement. replaceChoice
     * travels on as the preferred name.
     */
    public void performAction(final Project project,
                              final Editor editor,
                              PsiFile file,
                              @Nullable String replaceChoice,
                              final boolean replaceAll,
                              int occurrenceNumber) {

        // Stops before any work if the file cannot be made writable.
        if (!CommonRefactoringUtil.checkReadOnlyStatus(project, file)) return;
        final SelectionModel selectionModel = editor.getSelectionModel();
        final RubyReplacementBase elementToReplace;
        if (!selectionModel.hasSelection()) {
            smartIntroduce(project, file, editor, replaceChoice, replaceAll, occurrenceNumber);
            return;
        }
        final Pair<PsiElement, PsiElement> pair = RefactoringPsiHelper.getSelectedElements(editor, file);
        PsiElement firstElement = pair.first;
        final PsiElement lastElement = pair.second;

        // Rejects selections whose ends don't resolve to elements or whose first element does not
        // come before the last.
        if (firstElement == null || lastElement == null || !RubyPsiUtilCore.isBefore(firstElement, lastElement)) {
            CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.introduce.selection.error"), getTitle(), getHelpId());
            return;
        }
        final PsiElement parent = firstElement.getParent();
        // A selection lying wholly inside one string-content token, whose parent allows
        // interpolation, is extracted as a substring rather than a whole PSI expression.
        if (TokenBNF.tSTRING_LIKE_CONTENTS.contains(firstElement.getNode().getElementType()) &&
                firstElement == lastElement &&
                RubyRefactoringUtil.isInterpolationAllowed(parent)) {
            // The substring range is made relative to the parent's start. For example, a parent
            // starting at offset 100 with a selection of 105–110 gives TextRange(5, 10).
            int shift = parent.getTextRange().getStartOffset();
            int selectionStart = selectionModel.getSelectionStart() - shift;
            int selectionEnd = selectionModel.getSelectionEnd() - shift;
            String expression = selectionModel.getSelectedText();
            if (expression == null) {
                return;
            }
            elementToReplace = new RubyReplacementSubstringElement(firstElement, (RPsiElement) parent, getSearchScope(parent),
                    expression, new TextRange(selectionStart, selectionEnd));
        } else {
            // The result is either an RPsiElement to extract or a String error message. Null or an
            // empty string gets the generic selection error, and any other string is shown as the
            // hint itself.
            final Object result = RefactoringPsiHelper.getSelectedExpression(project, file, firstElement, lastElement, true, getHelpId());
            if (result == null || (result instanceof String && StringUtil.isEmpty((String) result))) {
                CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.introduce.selection.error"), getTitle(), getHelpId());
                return;
            }
            if (result instanceof String) {
                CommonRefactoringUtil.showErrorHint(project, editor, (String) result, getTitle(), getHelpId());
                return;
            }
            elementToReplace = new RubyReplacementElement(firstElement, (RPsiElement) result, getSearchScope((RPsiElement) result));
            // The replacement object may fail to produce an expression even for a valid selection.
            // This is caught here so later steps can rely on a non-null expression.
            if (elementToReplace.getExpression() == null) {
                CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.introduce.variable.changed.error"), getTitle(), getHelpId());
                return;
            }
        }
        FeatureUsageTracker.getInstance().triggerFeatureUsed(getFeatureID());
        performActionOnElement(project, editor, elementToReplace, replaceChoice, replaceAll);
    }

    /**
     * The in-place flow is used only outside template files, when in-place rename is enabled in
     * the editor settings, and outside unit-test mode. Otherwise the dialog or test path calls
     * back with a name, a replace-all flag and a language level. A null expression ends the call
     * silently.
     */
    public void performActionOnElement(final Project project,
                                       final Editor editor,
                                       final RubyReplacementBase elementToReplace,
                                       @Nullable String preferredName,
                                       boolean preferredReplaceAll) {
        final RPsiElement expr = elementToReplace.getExpression();
        if (expr == null) {
            return;
        }
        final PsiElement element = elementToReplace.getElement();
        final List<PsiElement> occurences = elementToReplace.getOccurrences();
        if (!TemplateIntegrationUtils.getInstance().isTemplateFile(expr.getContainingFile().getFileType()) &&
                editor.getSettings().isVariableInplaceRenameEnabled() &&
                !ApplicationManager.getApplication().isUnitTestMode()) {
            // The validator is created on the calling thread and then captured by the background
            // read action that suggests names.
            final IntroduceValidator validator = createValidator(element, occurences);

            // Suggestions and the declaration PSI are built in a non-blocking read action. If no
            // name is suggested, the default name is used so a declaration can still be built.
            ReadAction.nonBlocking(() -> {
                        List<String> names = getSuggestedNames(expr, validator);
                        String name = ObjectUtils.coalesce(ContainerUtil.getFirstItem(names), getDefaultName());
                        RExpression declaration = createDeclaration(elementToReplace, name, preferredReplaceAll);
                        return Pair.create(names, declaration);
                    })
                    .finishOnUiThread(ModalityState.defaultModalityState(), namesAndDeclaration -> {
                        List<String> names = namesAndDeclaration.getFirst();
                        final RExpression declaration = namesAndDeclaration.getSecond();
                        // Building the declaration from the generated text can fail. In that case
                        // nothing is shown and no edit happens.
                        if (declaration == null) {
                            return;
                        }
                        OccurrencesChooser.<PsiElement>simpleChooser(editor)
                                .showChooser(element, occurences, new Pass<OccurrencesChooser.ReplaceChoice>() {
                                    @Override
                                    public void pass(OccurrencesChooser.ReplaceChoice choice) {
                                        // Only the ALL choice replaces every occurrence. Any other
                                        // choice replaces just the selected one.
                                        boolean all = choice == OccurrencesChooser.ReplaceChoice.ALL;
                                        performInplaceIntroduce(project, editor, elementToReplace, declaration, names, all);
                                    }
                                });
                    })
                    .submit(AppExecutorUtil.getAppExecutorService());
        } else {
            getParametersAndPerformRefactoring(project, expr, occurences, preferredName, preferredReplaceAll,
                    (name, replaceAll, languageLevel) -> {
                        // The callback can receive nulls, so any missing parameter aborts without
                        // editing.
                        if (name == null || replaceAll == null || languageLevel == null) return;

                        final RExpression declaration = createDeclaration(project, elementToReplace, name, languageLevel, replaceAll);
                        if (declaration != null) {
                            performIntroduce(project, declaration, elementToReplace, name, replaceAll);
                        }
                    });
        }
    }

    /**
     * Inserts the declaration through the subclass's insertDeclaration, then rewrites the
     * occurrences to the new name. It returns the inserted element, re-read through a smart
     * pointer, or null if there is no expression or nothing was inserted.
     */
    @Nullable
    protected PsiElement performReplace(@NotNull Project project,
                                        @Nullable PsiElement declaration,
                                        @NotNull RubyReplacementBase elementToReplace,
                                        @NotNull String name,
                                        boolean replaceAll) {

        final RPsiElement expr = elementToReplace.getExpression();
        if (expr == null) return null;

        // If the selection cut through an AST node, the expression carries the real enclosing
        // element under this key. The declaration is then placed relative to that element rather
        // than to the synthetic expression.
        final Pair<RPsiElement, TextRange> psiElementTextRangePair = expr.getUserData(RubyPsiUtil.SELECTION_BREAKS_AST_NODE);
        final PsiElement result;
        if (psiElementTextRangePair != null) {
            final RPsiElement realElement = psiElementTextRangePair.first;
            result = insertDeclaration(name, declaration, realElement, elementToReplace.getOccurrences(), replaceAll);
        } else {
            result = insertDeclaration(name, declaration, expr, elementToReplace.getOccurrences(), replaceAll);
        }
        // The pointer keeps the inserted element reachable after replaceOccurrences changes the
        // tree.
        final SmartPsiElementPointer<?> resultPointer = result == null ? null
                : SmartPointerManager.getInstance(project).createSmartPsiElementPointer(result);
        String newName = name;
        // A list of expressions that does not start with a hash pair is replaced with a splat of
        // the new name, so "x" becomes "*x".
        if (expr instanceof RListOfExpressions && !(((RListOfExpressions) expr).getFirstElement() instanceof RAssoc)) {
            newName = '*' + name;
        }
        elementToReplace.replaceOccurrences(project, newName, replaceAll);
        return resultPointer == null ? null : resultPointer.getElement();
    }


    /**
     * Builds the declaration from the assignment text that the replacement produces for the name,
     * parsed with the expression as context. It returns null when the replacement has no
     * expression or parsing yields nothing.
     */
    @Nullable
    protected RExpression createDeclaration(@NotNull RubyReplacementBase elementToReplace,
                                            @NotNull String name, boolean isListAllowed) {

        final String assignmentText = elementToReplace.getExtractedText(name, false, isListAllowed);
        return ObjectUtils.doIfNotNull(elementToReplace.getExpression(), expr -> RubyElementFactoryCore.createExpressionFromText(expr, assignmentText));
    }


    /**
     * Same assignment text as the other overload, but parsed for the given project and language
     * level. Here the expression only decides whether a result is produced.
     */
    @Nullable
    protected RExpression createDeclaration(@NotNull Project project,
                                            @NotNull RubyReplacementBase elementToReplace,
                                            @NotNull String name,
                                            @NotNull LanguageLevel languageLevel,
                                            boolean isListAllowed) {
        final String assignmentText = elementToReplace.getExtractedText(name, false, isListAllowed);
        return ObjectUtils.doIfNotNull(elementToReplace.getExpression(),
                expr -> RubyElementFactoryCore.createExpressionFromText(project, assignmentText, languageLevel));
    }

    /**
     * Resolves the name and the replace-all flag, then calls back with them and the element's
     * language level. A preferred name skips all prompting. Unit-test mode takes the first
     * suggestion or the default. Otherwise a dialog asks the user, and a cancelled dialog never
     * calls the callback.
     */
    protected void getParametersAndPerformRefactoring(@NotNull Project project,
                                                      @NotNull PsiElement element,
                                                      @NotNull List<PsiElement> occurrences,
                                                      @Nullable String preferredName,
                                                      boolean preferredReplaceAll,
                                                      @NotNull TriConsumer<? super String, ? super Boolean, ? super LanguageLevel> callback) {

        final LanguageLevel languageLevel = RubyLanguageLevelService.getLanguageLevelByElement(element);
        final IntroduceValidator validator = createValidator(element, occurrences);
        if (preferredName != null) {
            // A preferred name must pass the validator. Any problem text becomes a
            // RuntimeException instead of a UI hint.
            final String problem = validator.check(new RubyIntroduceSettings(preferredName, true, true));
            if (problem != null) throw new RuntimeException(problem);

            callback.accept(preferredName, preferredReplaceAll, languageLevel);
            return;
        }

        if (ApplicationManager.getApplication().isUnitTestMode()) {
            // At this point preferredName is always null, so the name is the first valid
            // suggestion, or the default name if there is none.
            String name = ObjectUtils.coalesce(preferredName, ContainerUtil.getFirstItem(getSuggestedNames(element, validator)), getDefaultName());
            callback.accept(name, preferredReplaceAll, languageLevel);
            return;
        }
        ReadAction.nonBlocking(() -> {
                    final List<String> names = getSuggestedNames(element, validator);
                    return Pair.create(names, languageLevel);
                })
                .finishOnUiThread(ModalityState.defaultModalityState(), namesAndDeclaration -> {
                    List<String> names = namesAndDeclaration.getFirst();
                    // Mutates the returned list so the dialog always offers at least one name.
                    // This relies on getSuggestedNames returning a modifiable list.
                    if (names.isEmpty()) {
                        names.add(getDefaultName());
                    }
                    final RubyIntroduceDialog dialog = new RubyIntroduceDialog(project, getTitle(), getHelpId(),
                            occurrences.size(), validator, ArrayUtilRt.toStringArray(names));
                    if (!dialog.showAndGet()) {
                        return;
                    }
                    final String name = dialog.getName();
                    callback.accept(name, dialog.doReplaceAllOccurrences(), languageLevel);
                })
                .submit(AppExecutorUtil.getAppExecutorService());
    }

    /**
     * With no selection, collects every extractable expression from the caret leaf up to the
     * nearest compound statement, innermost first. A single candidate is used directly. Several
     * candidates open a chooser, and none shows an error. name and replaceAll pass through
     * unchanged, and chosenClosure picks the candidate only in the single-candidate and test
     * cases.
     */
    protected void smartIntroduce(final Project project,
                                  PsiFile file,
                                  final Editor editor,
                                  @Nullable final String name,
                                  final boolean replaceAll,
                                  final int chosenClosure) {

        int offset = editor.getCaretModel().getOffset();
        final PsiElement elementAtCaret = file.findElementAt(offset);
        // At the end of the file there is no element at the caret, so look one character back
        final PsiElement position = elementAtCaret == null && offset > 0 ? file.findElementAt(offset - 1) : elementAtCaret;

        if (position == null) {
            CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.introduce.context.error"), getTitle(), getHelpId());
            return;
        }
        // Leaves of ignored token types are replaced by the previous leaf, so the search starts
        // from real code.
        final IElementType type = position.getNode().getElementType();
        final PsiElement effectivePosition = RubyRefactoringUtil.isTypeToIgnore(type) ?
                PsiTreeUtil.prevLeaf(position) : position;
        PsiElement correctedElement = effectivePosition;
        // If the caret leaf is not directly inside an expression but the leaf before it is, that
        // earlier leaf is used instead. This handles, for example, a caret just after an
        // expression and before trailing whitespace or a delimiter.
        if (effectivePosition != null && ! (effectivePosition.getParent() instanceof RExpression)) {
            final @Nullable PsiElement prevLeaf = PsiTreeUtil.prevLeaf(effectivePosition);
            if (prevLeaf != null && prevLeaf.getParent() instanceof RExpression) {
                correctedElement = prevLeaf;
            }
        }
        final List<RExpression> expressions = new ArrayList<>();
        final List<RubyReplacementElement> infos = new ArrayList<>();
        PsiElement parent = correctedElement;
        // Each ancestor that is an RExpression, has no extract-check error, and yields a
        // replacement expression is kept. expressions and infos stay index-aligned.
        while (parent != null && !(parent instanceof RCompoundStatement)) {
            if (parent instanceof RExpression &&
                    RefactoringPsiHelper.checkCanExtract((RPsiElement) parent, true, getHelpId()) == null) {
                final RubyReplacementElement repl = new RubyReplacementElement(parent, (RPsiElement) parent, getSearchScope(parent));
                if (repl.getExpression() != null) {
                    expressions.add((RExpression) parent);
                    infos.add(repl);
                }
            }

            parent = parent.getParent();
        }

        // In unit-test mode any non-empty candidate list skips the chooser. The index is clamped
        // to the last (outermost) candidate. For example, three candidates with chosenClosure 5
        // give index 2.
        if (expressions.size() == 1 || ApplicationManager.getApplication().isUnitTestMode() && !expressions.isEmpty()) {
            final RubyReplacementElement replaceInfo = infos.get(Math.min(chosenClosure, expressions.size() - 1));
            performActionOnElement(project, editor, replaceInfo, name, replaceAll);
        } else if (expressions.size() > 1) {
            IntroduceTargetChooser.showChooser(editor, expressions, new Pass<RExpression>() {
                public void pass(final RExpression selectedValue) {
                    // Builds a fresh replacement for the chosen expression rather than reusing the
                    // one collected in infos.
                    performActionOnElement(project, editor, new RubyReplacementElement(selectedValue, selectedValue, getSearchScope(selectedValue)), name, replaceAll);
                }
            }, expression -> expression.getText());
        } else {
            CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.introduce.context.error"), getTitle(), getHelpId());
        }
    }

    protected boolean isSplatAllowed() {
        return true;
    }

    protected abstract String getHelpId();

    @NlsContexts.DialogTitle
    protected abstract String getTitle();

    protected abstract String getFeatureID();

    /**
     * Gives the validator used for name suggestions, the preferred-name check and the dialog. It
     * is created from the extraction site and its occurrences.
     */
    protected abstract IntroduceValidator createValidator(PsiElement element, List<PsiElement> occurrences);


    /**
     * Scope whose occurrences are considered. The in-place introducer also uses it as the local
     * scope of the new declaration.
     */
    @Nullable
    protected abstract RPsiElement getSearchScope(PsiElement element);

    /**
     * Places the declaration for the given expression and returns the inserted element.
     * performReplace passes that element to the in-place introducer, and a null return stops the
     * in-place flow.
     */
    protected abstract PsiElement insertDeclaration(String name, PsiElement declaration, PsiElement expression,
                                                    List<PsiElement> occurrences, boolean replaceAll);

    /**
     * Keeps, in suggestion order, only names that are valid and have no possible-name problem. It
     * returns a new ArrayList that callers may append to.
     */
    protected List<String> getSuggestedNames(PsiElement expression, IntroduceValidator validator) {
        List<String> names = new ArrayList<>();
        for (String name : NamesSuggestor.getSuggestedNames(expression)) {
            if (validator.isNameValid(name) && validator.checkPossibleName(name) == null) {
                names.add(name);
            }
        }
        return names;
    }

    public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
    }

    /**
     * Applies the edit using the first suggested name, or the default name if there is none. It
     * then moves the caret to the new declaration and starts in-place renaming of the variable on
     * its left side. The declaration must be an assignment whose target is a named element;
     * otherwise renaming is skipped or an error is logged.
     */
    private void performInplaceIntroduce(@NotNull final Project project,
                                         @NotNull final Editor editor,
                                         @NotNull final RubyReplacementBase elementToReplace,
                                         @NotNull final RPsiElement declaration,
                                         @NotNull List<String> names,
                                         boolean replaceAll) {
        final RPsiElement expr = elementToReplace.getExpression();
        final List<PsiElement> occurences = elementToReplace.getOccurrences();

        final PsiElement newDeclaration = performIntroduce(project, declaration, elementToReplace,
                names.isEmpty() ? getDefaultName() : names.get(0), replaceAll);
        if (newDeclaration == null) return;

        // The caret must sit on the new declaration before the in-place introducer starts its
        // template there.
        editor.getCaretModel().moveToOffset(newDeclaration.getTextRange().getStartOffset());
        final RPsiElement scope = getSearchScope(newDeclaration);
        final PsiElement[] occ = occurences.toArray(PsiElement.EMPTY_ARRAY);

        if (newDeclaration instanceof RAssignmentExpression) {
            final RAssignmentExpression assignnemt = (RAssignmentExpression) newDeclaration;
            // If the assignment target is not a named element, there is nothing to rename, so the
            // flow stops after the edit.
            final PsiNamedElement myELementToRename = ObjectUtils.tryCast(assignnemt.getObject(), PsiNamedElement.class);
            if (myELementToRename == null) return;

            final InplaceVariableIntroducer<?> introducer =
                    new InplaceVariableIntroducer<PsiElement>(myELementToRename,
                            editor,
                            project,
                            getTitle(),
                            occ,
                            expr) {

                        @Override
                        protected PsiElement checkLocalScope() {
                            return scope;
                        }

                        @Override
                        public String getInitialName() {
                            // Field targets start from the field's prefix plus the base initial
                            // name, so the prefix stays part of the edited name.
                            return myElementToRename instanceof RField ? ((RField) myElementToRename).getPrefix() + super.getInitialName() :
                                    super.getInitialName();
                        }
                    };

            // A LinkedHashSet keeps the suggestion order while dropping duplicate names.
            introducer.performInplaceRefactoring(new LinkedHashSet<>(names));
        } else {
            LOG.error("element is not RAssignmentExpression", newDeclaration.getText(),
                    ObjectUtils.doIfNotNull(expr, PsiElement::getText));
        }
    }

    /**
     * Performs the replacement as one named command inside a write action, with formatting
     * postponed until the block ends. It returns the inserted declaration, or null when nothing
     * was inserted or the element did not survive.
     */
    @Nullable
    private PsiElement performIntroduce(@NotNull final Project project,
                                        @NotNull final PsiElement declaration,
                                        @NotNull final RubyReplacementBase elementToReplace,
                                        @NotNull final String name,
                                        final boolean replaceAll) {
        final Ref<SmartPsiElementPointer<?>> ref = Ref.create();
        // Formatting runs when the postponement ends, after the write action, and can rebuild the
        // PSI. That is why the container is stored as a smart pointer and resolved only after the
        // command.
        CommandProcessor.getInstance().executeCommand(project, () -> PostprocessReformattingAspect.getInstance(project).postponeFormattingInside(
                () -> WriteAction.run(() -> {
                    PsiElement container = performReplace(project, declaration, elementToReplace, name, replaceAll);
                    if (container != null) {
                        ref.set(SmartPointerManager.getInstance(project).createSmartPsiElementPointer(container));
                    }
                })), getTitle(), null);

        return ObjectUtils.doIfNotNull(ref.get(), pointer -> ((SmartPsiElementPointer<?>) pointer).getElement());
    }

    /**
     * Inserts the declaration into the enclosing class, module or file. It goes right after the
     * first run of assignment statements, as soon as a non-assignment follows that run. For [call,
     * a=1, b=2, puts], it is added after b=2. For [a=1, b=2] or [foo, bar], no such point exists
     * and it is added before the first statement. The container must exist and have at least one
     * statement.
     */
    protected static PsiElement insertDeclaration(final PsiElement declaration, final PsiElement expression) {
        final RContainer container = RefactoringPsiHelper.getClassOrModuleOrFile(expression);
        assert container != null;
        final List<RPsiElement> rPsiElements = container.getStatements();
        assert !rPsiElements.isEmpty();
        boolean declarationSectionFound = false;
        PsiElement prevStatement = null;
        for (RPsiElement rPsiElement : rPsiElements) {
            boolean isDeclaration = isDeclaration(rPsiElement);
            // The first non-assignment after the first run of assignments ends the search, so
            // later runs of assignments are never considered.
            if (declarationSectionFound && !isDeclaration) {
                return prevStatement.getParent().addAfter(declaration, prevStatement);
            } else {
                declarationSectionFound |= isDeclaration;
                prevStatement = rPsiElement;
            }
        }
        final RPsiElement firstStatement = rPsiElements.get(0);
        return firstStatement.getParent().addBefore(declaration, firstStatement);
    }

    /**
     * Only assignment expressions count as declarations for placement.
     */
    private static boolean isDeclaration(final RPsiElement statement) {
        return statement instanceof RAssignmentExpression;
    }

}
