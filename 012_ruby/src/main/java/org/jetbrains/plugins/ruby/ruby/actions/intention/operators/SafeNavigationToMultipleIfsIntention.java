/*
 * Rewrites a chain of Ruby safe-navigation calls into explicit nil checks, one nested if per link,
 * with each intermediate result held in a fresh local variable. processReplacement receives the
 * deepest and topmost dot references of the chain and decides whether the chain is the whole
 * condition of a plain if statement. It then passes a producer for the innermost body to
 * createExpressionString, which builds the replacement source text. That text is parsed back into
 * PSI and spliced in by replaceElementWithRange in place of either the if statement or the chain
 * alone. Generated names avoid variable names already in scope at topmost.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.operators;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.UniqueNameGenerator;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;

final class SafeNavigationToMultipleIfsIntention extends AbstractSafeNavigationToPlainCheckIntention implements DumbAware {

    @NotNull
    @Override
    @Nls
    public String getText() {
        return RBundle.message("inspection.ruby.safe.nav.to.multiple.ifs.intention.name");
    }

    @NotNull
    @Override
    @Nls
    public String getFamilyName() {
        return RBundle.message("inspection.ruby.safe.nav.to.multiple.ifs.intention.name");
    }

    private static String createExpressionString(@NotNull RDotReference deepest,
                                                 @NotNull RDotReference topmost,
                                                 @NotNull Function<String, String> producerForInternals) {
        // The walk below climbs parents from deepest until it meets topmost, so topmost must
        // contain deepest or be deepest.
        if (!PsiTreeUtil.isAncestor(topmost, deepest, false)) {
            throw new AssertionError(deepest + "\n" + topmost);
        }
        Collection<String> namesAtScope =
          ObjectUtils.doIfNotNull(RControlFlowBuilder.getControlFlowNodeElement(topmost), ScopeUtil::collectScopeVariableNames);
        // Without a control-flow element there are no scope names to avoid, and an empty string is
        // returned.
        if (namesAtScope == null) {
            return "";
        }
        final StringBuilder result = new StringBuilder();
        final StringBuilder currentName = new StringBuilder();
        // ifs counts the if lines opened, so the same number of end lines can close them at the
        // end.
        int ifs = 0;
        String lastVarName = "";
        if (deepest.getReceiver() != null) {
            final String name = deepest.getReceiver().getText();
            // Every character other than a letter or digit becomes an underscore, and trailing
            // underscores are dropped, so a receiver foo.bar yields foo_bar.
            final String s = StringUtil.trimTrailing(name.replaceAll("[^a-zA-Z0-9]", "_"), '_');
            currentName.append(s);
            // A receiver whose text changed is not a plain identifier, so it is first stored in a
            // unique variable; a plain one is used as it stands.
            if (!name.equals(s)) {
                lastVarName = getUniqueVarName(namesAtScope, s.replaceAll("[!?]", ""));
                result.append(lastVarName).append(" = ").append(name).append("\n");
            }
            else {
                lastVarName = s;
            }
            result.append("if ").append(lastVarName).append(" != nil").append("\n");
            ifs++;
        }
        RDotReference cur = deepest;
        // Trace with receiver a, deepest a&.b inside topmost a&.b&.c, and no name clashes: "if a
        // != nil", "a_b = a.b", "if a_b != nil", "a_b_c = a_b.c", the producer's text for a_b_c,
        // then two end lines.
        while (true) {
            String name = cur.getValue() != null ? cur.getValue().getText() : "";
            currentName.append('_').append(name);
            // The ! and ? stripped here stay in currentName, so they reappear in later candidates
            // and are stripped again there.
            String realName = getUniqueVarName(namesAtScope, currentName.toString().replaceAll("[!?]", ""));
            result.append(realName).append(" = ").append(lastVarName).append(".").append(name).append("\n");
            // The topmost value gets no nil check of its own; it is handed to the producer
            // instead.
            if (cur != topmost) {
                result.append("if ").append(realName).append(" != nil").append("\n");
                ifs++;
            }
            lastVarName = realName;
            if (cur == topmost) {
                result.append(producerForInternals.fun(realName));
                while (ifs-- > 0) {
                    result.append("end\n");
                }
                return result.toString();
            }
            // Each parent up to topmost is cast to RDotReference, so every link between deepest
            // and topmost must be a dot reference.
            cur = (RDotReference)cur.getParent();
        }
    }

    /**
     * Generates not used name from the {@code desiredName}
     *
     * @param reservedNames collection of the names that are already taken and must not be returned
     * @param desiredName   pattern to build new name on the base of it
     * @return generated name
     */
    @NotNull
    private static String getUniqueVarName(@NotNull Collection<String> reservedNames,
                                           @NotNull String desiredName) {
        // Returns desiredName when it is not reserved, otherwise a variant from
        // UniqueNameGenerator that the predicate accepts.
        return UniqueNameGenerator.generateUniqueName(desiredName, candidate -> !reservedNames.contains(candidate));
    }

    private static void replaceElementWithRange(@NotNull final PsiElement toDelete,
                                                @NotNull final PsiElement firstInRange,
                                                @NotNull final PsiElement lastInRange
    ) {
        ASTNode parentNode = toDelete.getParent().getNode();
        // The nodes from firstInRange through lastInRange are inserted before toDelete while it is
        // still present as the anchor; only then is toDelete removed as a one-node range.
        parentNode.addChildren(firstInRange.getNode(), lastInRange.getNode().getTreeNext(), toDelete.getNode());
        parentNode.removeRange(toDelete.getNode(), toDelete.getNode().getTreeNext());
    }

    @Override
    protected void processReplacement(@NotNull final RDotReference deepest,
                                      @NotNull final RDotReference topmost) {
        RIfStatement ifStatement = null;
        boolean wouldReplaceIf = false;
        if (topmost.getParent() instanceof RCondition && topmost.getParent().getParent() instanceof RIfStatement) {
            ifStatement = (RIfStatement)topmost.getParent().getParent();
            // The whole if statement is replaced only when it has no else or elsif branch, since
            // the generated code carries over just the then-block.
            wouldReplaceIf = ifStatement.getElseBlock() == null && ifStatement.getElsifBlocks().isEmpty();
        }
        final RIfStatement _ifStatement = ifStatement;
        // When the if statement is replaced, the innermost level tests the final value and runs
        // the original then-block; otherwise the innermost body is empty.
        Function<String, String> internals = wouldReplaceIf ? lastVarName -> {
            RCompoundStatement thenBlock = _ifStatement.getThenBlock();
            return "if " + lastVarName + "\n" + (thenBlock != null ? thenBlock.getText() : "") + "\n" +
                   "end\n";
        } : lastVarName -> "";

        String newExpression = createExpressionString(deepest, topmost, internals);
        if (!wouldReplaceIf) {
            // Wraps the generated statements so that they stand in for the chain as a single
            // parenthesized expression.
            newExpression = "(" + newExpression + ")";
        }
        // The text is parsed in the context of topmost, and its first through last non-empty
        // top-level elements form the range that is spliced in.
        List<RPsiElement> elementsToSet = RubyElementFactoryCore.getNotEmptyTopLevelElements(topmost, newExpression);
        PsiElement elementToReplace = wouldReplaceIf ? _ifStatement : topmost;
        SafeNavigationToMultipleIfsIntention
          .replaceElementWithRange(elementToReplace, elementsToSet.get(0), elementsToSet.get(elementsToSet.size() - 1));
    }

}
