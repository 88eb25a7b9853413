/*
 * Statically evaluates a Ruby argument expression, such as the operand of a require call, into a
 * path string, and returns null when any part cannot be resolved. evaluateRequireArg recurses over
 * the expression tree. It folds plain strings, integers, __FILE__, File.dirname(__FILE__), '+'
 * concatenation and File.join/expand_path/absolute_path calls directly. A string with exactly one
 * interpolation is resolved through evalSubstitution, which walks the enclosing container's
 * statements backwards. For each statement, findEndEvaluateAssignmentIn searches depth-first, last
 * child first, for an assignment to the same name that lies wholly before the use, then feeds its
 * value back into evaluateRequireArg. The offset helpers treat a bound of -1 as no bound.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

final class RequireArgumentsEvaluator {
    private RequireArgumentsEvaluator() {
    }

    /**
     * Returns null for a null element or any unsupported form. The file is read only for __FILE__
     * and File.dirname(__FILE__), and a null file makes those two yield null.
     */
    @Nullable
    public static String evaluateRequireArg(@Nullable VirtualFile file, @Nullable PsiElement element) {
        if (element == null) {
            return null;
        }
        if (isSimpleString(element)) {
            // Surrounding whitespace of the literal's content is dropped, so ' foo/bar ' becomes
            // "foo/bar".
            return ((RBaseString) element).getContent().trim();
        } else if (element instanceof RIntegerConstant) {
            // An integer is kept as its source text, so 10 gives "10".
            return element.getText();
        } else if (element instanceof RPseudoConstant && "__FILE__".equals(element.getText())) {
            return file != null ? file.getPath() : null;
        } else if (isFileDIRNAME(element)) {
            return getFileParentDirPath(file);
        } else if (element instanceof RBinaryExpression && ((RBinaryExpression) element).getOperationType() == RubyTokenTypes.tPLUS) {
            RBinaryExpression binaryExpression = (RBinaryExpression) element;
            // The right operand is evaluated only if the left succeeds, and either failing gives
            // null. For example, with file /a/b.rb, __FILE__ + '/lib' traces to "/a/b.rb" + "/lib"
            // = "/a/b.rb/lib".
            String left = evaluateRequireArg(file, binaryExpression.getLeftOperand());
            if (left != null) {
                String right = evaluateRequireArg(file, binaryExpression.getRightOperand());
                if (right != null) {
                    return left + right;
                }
            }
            return null;
        } else if (element instanceof RCall) {
            // The command is matched purely as text, and any other call falls through to the
            // string handling below, which yields null for it.
            String cmdText = ((RCall) element).getCommand().trim();
            if ("File.join".equals(cmdText) || "File.expand_path".equals(cmdText) || "File.absolute_path".equals(cmdText)) {
                List<String> pathComponents = new ArrayList<>();
                for (RPsiElement arg : ((RCall) element).getArguments()) {
                    String s = evaluateRequireArg(file, arg);
                    // One unevaluable argument makes the whole call unevaluable.
                    if (s == null) {
                        return null;
                    }
                    pathComponents.add(s);
                }
                if ("File.expand_path".equals(cmdText) || "File.absolute_path".equals(cmdText)) {
                    //expand_path and absolute_path have optional 2nd argument
                    if (pathComponents.size() > 2) {
                        // More than two arguments does not fit the one-path-plus-base form, so the
                        // result is null.
                        return null;
                    }
                    // Reversal puts the optional base directory first. So File.expand_path('lib',
                    // '/root') turns ["lib", "/root"] into ["/root", "lib"] and joins as
                    // "/root/lib"; a single argument is left as is, and no '..' segments are
                    // collapsed.
                    Collections.reverse(pathComponents);
                }
                return StringUtil.join(pathComponents, "/");
            }
        }
        // Reached by strings that contain interpolation and by unmatched calls. Only a literal
        // with exactly one substitution is evaluated; any other count yields null.
        if (element instanceof RStringLiteral) {
            RStringLiteral stringRequirement = (RStringLiteral) element;
            final List<RExpressionSubstitution> substitutions = stringRequirement.getExpressionSubstitutions();
            if (substitutions.size() == 1) {
                RExpressionSubstitution firstSubstitution = substitutions.get(0);
                //finding single statement inside substitution evaluating (for simple cases)
                RCompoundStatement statement = firstSubstitution.getCompoundStatement();
                List<RPsiElement> statements = statement != null ? statement.getStatements() : null;
                // The last statement inside #{...} is its value. A missing or empty body leaves
                // toEvaluate null, which the final branch turns into null.
                RPsiElement toEvaluate = statements != null && !statements.isEmpty() ? statements.get(statements.size() - 1) : null;

                String evaluatedFirstArg;
                if (toEvaluate instanceof RIdentifier) {
                    // An identifier that is not a local variable is not resolved.
                    if (!((RIdentifier) toEvaluate).isLocalVariable()) {
                        return null;
                    }
                    // The value comes from the latest earlier assignment to this name in the
                    // enclosing container.
                    evaluatedFirstArg = evalSubstitution(stringRequirement, (RIdentifier) toEvaluate);
                } else if (toEvaluate instanceof RConstant) {
                    evaluatedFirstArg = evalSubstitution(stringRequirement, (RConstant) toEvaluate);
                } else if (toEvaluate instanceof RAssignmentExpression) {
                    // An assignment inside the interpolation evaluates to its right-hand side, so
                    // "#{x = 'lib'}" gives "lib".
                    evaluatedFirstArg = evaluateRequireArg(file, ((RAssignmentExpression) toEvaluate).getValue());
                } else {
                    evaluatedFirstArg = evaluateRequireArg(file, toEvaluate);
                }
                if (evaluatedFirstArg != null) {
                    List<PsiElement> content = stringRequirement.getPsiContent();
                    StringBuilder buff = new StringBuilder();
                    for (PsiElement psiElement : content) {
                        // The substitution node is replaced by identity and every other part is
                        // copied as raw text. For example, with dir = '/a' earlier, "#{dir}/foo"
                        // becomes "/a/foo".
                        if (psiElement == firstSubstitution) {
                            buff.append(evaluatedFirstArg);
                        } else {
                            buff.append(psiElement.getText());
                        }
                    }
                    return buff.toString();
                }
            }
        }
        return null;
    }

    /**
     * True only when a bound is set and the element begins at or after it.
     */
    public static boolean startOffsetOutOfScopeBounds(@NotNull PsiElement psiElement, int scopeEndBound) {
        return scopeEndBound != -1
                && psiElement.getTextRange().getStartOffset() >= scopeEndBound;
    }

    /**
     * Used to skip an assignment that ends at or after the use, such as x = "#{x}", whose
     * right-hand side contains the reference itself.
     */
    public static boolean endOffsetOutOfScopeBounds(@NotNull PsiElement psiElement, int scopeEndBound) {
        return scopeEndBound != -1
                && psiElement.getTextRange().getEndOffset() >= scopeEndBound;
    }

    @Nullable
    public static String evalSubstitution(@NotNull RStringLiteral stringRequirement, @NotNull RPsiElement localVariableOrConstant) {
        //looking for last assignment in parent's statements (also might be anywhere inside parent's statement)
        final RContainer scopeHolder = localVariableOrConstant.getParentContainer();
        if (scopeHolder == null) {
            return null;
        }

        // The reference's start offset is the bound, so only assignments placed textually before
        // it count.
        int localVariableOffset = localVariableOrConstant.getTextRange().getStartOffset();
        String name = localVariableOrConstant.getName();
        assert name != null;
        List<RPsiElement> elements = scopeHolder.getStatements();
        // Walking backwards makes the first hit the latest qualifying assignment.
        for (int i = elements.size() - 1; i >= 0; i--) {
            RPsiElement currentElement = elements.get(i);
            Ref<String> evaluatedValue = findEndEvaluateAssignmentIn(currentElement, name, localVariableOffset, stringRequirement);
            // A non-null Ref ends the search even when it holds null, so an unevaluable latest
            // assignment is not passed over in favour of an earlier one.
            if (evaluatedValue != null) {
                return evaluatedValue.get();
            }
        }
        return null;
    }

    /**
     * Returns null when no matching assignment was found, and a Ref when one was found. That Ref
     * holds null if the assigned value could not be evaluated, which separates "not found" from
     * "found but unevaluable".
     */
    @Nullable
    public static Ref<String> findEndEvaluateAssignmentIn(PsiElement currentElement, String name, int scopeEndBound, RStringLiteral stringRequirement) {
        // Blocks, compound statements and non-RPsiElement nodes are not descended into, so
        // assignments nested in block or statement bodies are ignored.
        if (!(currentElement instanceof RPsiElement) || currentElement instanceof RBlockCall || currentElement instanceof RCompoundStatement) {
            return null;
        }
        // An element starting at or after the use cannot precede it, so its whole subtree is
        // pruned.
        if (startOffsetOutOfScopeBounds(currentElement, scopeEndBound)) {
            return null;
        }
        if (currentElement instanceof RAssignmentExpression) {
            RAssignmentExpression assignment = (RAssignmentExpression) currentElement;
            // Returning here also skips the assignment's children, so nothing inside an assignment
            // that overlaps the use is considered.
            if (endOffsetOutOfScopeBounds(assignment, scopeEndBound)) {
                return null;
            }
            RPsiElement assignmentObject = assignment.getObject();
            if ((assignmentObject instanceof RConstant || assignmentObject instanceof RIdentifier)
                    && name.equals(assignmentObject.getName())) {
                RPsiElement target = assignment.getValue();
                if (target == null) {
                    return null;
                }
                // The file comes from the requiring string's file, so __FILE__ in the assigned
                // value resolves against the file that holds the require.
                VirtualFile file = stringRequirement.getContainingFile().getVirtualFile();
                String targetStringValue = evaluateRequireArg(file, target);
                return new Ref<>(targetStringValue);
            }
        }
        PsiElement[] children = currentElement.getChildren();
        // Children are scanned last to first, so the later assignment within one statement wins.
        for (int i = children.length - 1; i >= 0; i--) {
            PsiElement child = children[i];
            Ref<String> result = findEndEvaluateAssignmentIn(child, name, scopeEndBound, stringRequirement);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Nullable
    public static String getFileParentDirPath(VirtualFile file) {
        if (file == null) {
            return null;
        }
        VirtualFile parentDir = file.getParent();
        return parentDir == null ? null : parentDir.getPath();
    }

    public static boolean isFileDIRNAME(PsiElement requirement) {
        // The match is purely textual after removing spaces; no call structure is checked.
        return "File.dirname(__FILE__)".equals(requirement.getText().replace(" ", ""));
    }

    public static boolean isSimpleString(PsiElement requirement) {
        // Only base strings with no interpolation count as simple, so their content can be used as
        // is.
        return requirement instanceof RBaseString && ((RBaseString) requirement).getExpressionSubstitutions().isEmpty();
    }
}
