/*
 * Inlines a Ruby local variable by replacing each use reached by one chosen assignment with that
 * assignment's value, then deleting the assignment. invoke first picks the assignment, either from
 * the reference under the caret or from the first reference a search finds. It stops with an error
 * hint when there is no single initializer, the assignment is a multiple assignment, there are no
 * uses, a use lies in another file, or a use can also be reached by another assignment. Only after
 * every check passes does one write command rewrite the uses, unwrap splatted lists and remove the
 * definition.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.inline;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.lang.Language;
import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.Query;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RIdentifierReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RMultiAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RDStringLiteralImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArrayToArguments;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyDefUseUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyReplaceExpressionUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

import java.util.Arrays;
import java.util.Comparator;

public final class RubyInlineLocalHandler extends InlineActionHandler {
    private static final Logger LOG = Logger.getInstance(RubyInlineLocalHandler.class);
    /**
     * No assignment with the flag false, which makes invoke show the "no initializer" message
     * rather than "no dominating definition".
     */
    private static final Pair<RAssignmentExpression, Boolean> EMPTY_DEF_RESULT = Pair.create(null, false);

    @Override
    public boolean isEnabledForLanguage(Language l) {
        return l instanceof RubyLanguage;
    }

    @Override
    public boolean canInlineElement(PsiElement element) {
        // Parameters and any local that sits inside a condition are refused, so only plain locals
        // outside conditions can be inlined.
        if (element instanceof RIdentifier identifier) {
            return identifier.isLocalVariable() && !identifier.isParameter() &&
                    PsiTreeUtil.getParentOfType(identifier, RCondition.class) == null;
        }
        return false;
    }

    @Override
    public void inlineElement(Project project, Editor editor, PsiElement element) {
        PsiReference psiReference = TargetElementUtil.findReference(editor);
        // Any other kind of reference, or none, becomes null, which makes getAssignmentToInline
        // fall back to a reference search instead of def-use analysis at the caret.
        RIdentifierReference refExpr = psiReference instanceof RIdentifierReference ? (RIdentifierReference) psiReference : null;
        // The cast relies on canInlineElement having accepted only RIdentifier.
        invoke(project, editor, (RIdentifier) element, refExpr);
    }

    public static void invoke(@NotNull Project project, Editor editor, RIdentifier local, RIdentifierReference refExpr) {
        if (!CommonRefactoringUtil.checkReadOnlyStatus(project, local)) return;

        String localName = local.getName();
        // The local's scope is the region the def-use queries below run over; the assertion
        // expects every local to have one.
        ScopeHolder containerBlock = (ScopeHolder) ScopeUtil.getLocalVariableScope(local);
        LOG.assertTrue(containerBlock != null);

        // The Boolean half only picks the message: true means several definitions reach the caret
        // use, false means none was found.
        Pair<RAssignmentExpression, Boolean> defPair = getAssignmentToInline(containerBlock, refExpr, local, project);
        RAssignmentExpression def = defPair.first;
        if (def == null || def.getValue() == null) {
          String key = defPair.second ? "variable.has.no.dominating.definition" : "variable.has.no.initializer";
          String message = RefactoringBundle.getCannotRefactorMessage(RefactoringBundle.message(key, localName));
          CommonRefactoringUtil.showErrorHint(project, editor, message, getRefactoringName(), "refactoring.inlineVariable");
          return;
        }
        // A multiple assignment such as "a, b = 1, 2" has no single value to substitute.
        if (def instanceof RMultiAssignmentExpression) {
            String message = RefactoringBundle.getCannotRefactorMessage(
                    RBundle.message("refactoring.inline.local.multi.assignment", localName));
            CommonRefactoringUtil.showErrorHint(project, editor, message, getRefactoringName(), "refactoring.inlineVariable");
            return;
        }

        // The uses collected for the assignment's target are the ones that get rewritten; an empty
        // result means there is nothing to inline.
        final PsiElement[] refsToInline = RubyDefUseUtil.getPostRefs(containerBlock, local, def.getObject());
        if (refsToInline.length == 0) {
          String message = RefactoringBundle.message("variable.is.never.used", localName);
          CommonRefactoringUtil.showErrorHint(project, editor, message, getRefactoringName(), "refactoring.inlineVariable");
          return;
        }
        final PsiFile workingFile = local.getContainingFile();
        // Every use must be in the local's own file; one use elsewhere stops the refactoring
        // before anything changes.
        for (final PsiElement ref : refsToInline) {
            final PsiFile otherFile = ref.getContainingFile();
            if (!otherFile.equals(workingFile)) {
                String message = RefactoringBundle.message("variable.is.referenced.in.multiple.files", localName);
                CommonRefactoringUtil.showErrorHint(project, editor, message, getRefactoringName(), "refactoring.inlineVariable");
                return;
            }
        }

        // Each use must be reached only by def: in "x = 1; x = 2 if c; puts x" the use has two
        // latest definitions and the second fails isSameDefinition. A use with no definitions
        // keeps the flag true and passes.
        for (final PsiElement ref : refsToInline) {
            final PsiElement[] defs = RubyDefUseUtil.getLatestDefs(containerBlock, local, ref);
            boolean isSameDefinition = true;
            for (final PsiElement otherDef : defs) {
                isSameDefinition &= isSameDefinition(def, otherDef);
            }
            if (!isSameDefinition) {
                String message = RefactoringBundle
                        .getCannotRefactorMessage(RefactoringBundle.message("variable.is.accessed.for.writing.and.used.with.inlined", localName));
                CommonRefactoringUtil.showErrorHint(project, editor, message, getRefactoringName(), "refactoring.inlineVariable");
                return;
            }
        }

        // All edits run as one named command inside a write action, so they form a single undo
        // step.
        CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(() -> {
            // Slot i holds a reference to the node that replaced refsToInline[i]; it stays null
            // for uses skipped as invalid.
            final PsiReference[] exprs = new PsiReference[refsToInline.length];
            final RPsiElement value = prepareValue(def, localName);
            // Whole "#{x}" uses go last, so other uses in a string are inlined before it is rewritten.
            Arrays.sort(refsToInline, Comparator.comparing(ref -> getExpressionSubstitution(ref) != null));
            for (int i = 0, refsToInlineLength = refsToInline.length; i < refsToInlineLength; i++) {
                final PsiElement element = refsToInline[i];
                // A use inside a string that an earlier splice already rewrote as a whole is no
                // longer in the tree; that rewrite has already substituted it.
                if (!element.isValid()) continue;
                // Each use gets its own result from parenthesizeRCall, so a command-style call
                // keeps its arguments bound where it is inserted.
                final RPsiElement newValue = parenthesizeRCall(value);
                final RExpressionSubstitution substitution = getExpressionSubstitution(element);
                // When a double-quoted string value replaces a whole "#{x}" inside another
                // double-quoted string, its content is spliced into the outer string instead of
                // nesting one string literal inside another.
                if (newValue instanceof RDStringLiteralImpl && substitution != null && substitution.getParent() instanceof RDStringLiteralImpl) {
                    exprs[i] = replaceSubstitution(substitution, ((RDStringLiteralImpl) newValue).getContent());
                } else if (RubyReplaceExpressionUtil.isNeedParenthesis((RPsiElement) element, newValue)) {
                    exprs[i] = new RPsiElementReference(element.replace(
                            RubyElementFactoryCore.createElementFromText(local, "(" + newValue.getText() + ")")));
                } else {
                    exprs[i] = new RPsiElementReference(element.replace(newValue));
                }
            }

            // Second pass: when a new node sits directly under an array-to-arguments node, such as
            // a splat, and contains a list of expressions, the splat's parent is replaced by that
            // list.
            for (PsiReference expr : exprs) {
                if (expr == null) continue;
                final PsiElement element = expr.getElement();
                final PsiElement parent = element.getParent();
                if (parent instanceof RArrayToArguments) {
                    final RListOfExpressions list = PsiTreeUtil.findChildOfType(element, RListOfExpressions.class);
                    if (list != null) {
                        parent.getParent().replace(list);
                    }
                }
            }
            // The trailing newline is read and removed before def itself, while def is still in
            // the tree and its sibling can be found.
            final PsiElement next = def.getNextSibling();
            if (RubySpaceUtil.isAnyNewLine(next)) {
                RubyPsiUtil.removeElements(next);
            }
            RubyPsiUtil.removeElements(def);
        }), RefactoringBundle.message("inline.command", localName), null);
    }

    @Nullable
    private static RExpressionSubstitution getExpressionSubstitution(@NotNull PsiElement element) {
        if (element instanceof RIdentifier && element.getParent() instanceof RCompoundStatement && element.getParent().getParent() instanceof RExpressionSubstitution) {
            return (RExpressionSubstitution) element.getParent().getParent();
        }
        return null;
    }

    @NotNull
    private static PsiReference replaceSubstitution(@NotNull RExpressionSubstitution substitution, @NotNull String valueText) {
        final PsiElement stringCandidate = substitution.getParent();
        assert stringCandidate instanceof RDStringLiteralImpl;
        RDStringLiteralImpl string = (RDStringLiteralImpl) stringCandidate;
        String stringText = string.getText();
        return new RPsiElementReference(string.replace(
                RubyElementFactoryCore.createElementFromText(substitution, stringText.replace(substitution.getText(), valueText))));
    }

    @NotNull
    public static RPsiElement parenthesizeRCall(@NotNull RPsiElement value) {
        final LanguageLevel level = value.getLanguageLevel();
        RPsiElement newValue = value;
        if (value instanceof RCall && level != null && !(value instanceof RArrayIndexing)) {
            String text = ((RCall) value).getPsiCommand().getText() +
                    "(" + ((RCall) value).getCallArguments().getText() + ")";
            newValue = RubyElementFactoryCore.createExpressionFromText(value.getProject(), text, level);
        }
        return newValue;
    }

    private static boolean isSameDefinition(RAssignmentExpression def, PsiElement otherDef) {
        // Compares by identity the assignment whose left part is otherDef with the chosen one.
        RAssignmentExpression otherDefAssignment = RubyPsiUtil.getAnyAssignmentByLeftPart(otherDef);
        return otherDefAssignment == def;
    }

    private static RPsiElement prepareValue(RAssignmentExpression def, String localName) {
        // For a self-assignment the value alone would drop the old value. With "x += 1" the
        // operator "+=" becomes "+ ", giving "(x + 1)"; "||=" gives "(x || 1)". Plain assignments
        // return their value as it stands.
        final RPsiElement value = def.getValue();
        assert value != null;

        if (def instanceof RSelfAssignmentExpressionImpl) {
            final RSelfAssignmentExpressionImpl expression = (RSelfAssignmentExpressionImpl) def;
            final String op = expression.getOperation().getText().replace('=', ' '); //delete = character
            return RubyElementFactoryCore.createElementFromText(def, "(" + localName + " " + op + value.getText() + ")");
        } else {
            return value;
        }
    }

    @NotNull
    private static Pair<RAssignmentExpression, Boolean> getAssignmentToInline(ScopeHolder containerBlock,
                                                                              RIdentifierReference expr,
                                                                              RIdentifier local,
                                                                              Project project) {
        if (expr != null) {
            final RPsiElement[] candidates = RubyDefUseUtil.getLatestDefs(containerBlock, local, expr.getElement());
            if (candidates.length == 1) {
                final RAssignmentExpression expression = RubyPsiUtil.getAnyAssignmentByLeftPart(candidates[0]);
                return Pair.create(expression, false);
            } else {
                return Pair.create(null, candidates.length > 0);
            }
        } else {
            Query<PsiReference> query = ReferencesSearch.search(local, GlobalSearchScope.allScope(project), false);
            final PsiReference first = query.findFirst();
            final RPsiElement lValue = first != null ? (RPsiElement) first.resolve() : null;
            return lValue != null ? Pair.create(RAssignmentExpressionNavigator.getAssignmentByLeftPart(lValue), false) : EMPTY_DEF_RESULT;
        }
    }

    @NlsContexts.DialogTitle
    private static String getRefactoringName() {
        return RefactoringBundle.message("inline.variable.title");
    }
}
