/*
 * Base for Ruby postfix templates whose text holds an `$expr$` slot for the chosen expression.
 * expandForChooseExpression drives the work: it removes the chosen text, parses the subclass's
 * template string into a node of type T, and asks the subclass for the node standing in for
 * `$expr$`. Those nodes decide whether the expression text, the whole template, or both get
 * parentheses before a live template starts in the editor. Subclasses supply getTemplateString and
 * getPlaceholderExpression, and may add variables through setVariables.
 */
package org.jetbrains.plugins.ruby.ruby.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyReplaceExpressionUtil;

@SuppressWarnings("UnstableApiUsage")
abstract class RubyExpressionStringBasedPostfixTemplate<T extends RExpression> extends RubyStringBasedPostfixTemplate {
    static final String EXPR_VARIABLE = "$expr$";
    static final String END_VARIABLE = "$END$";

    /**
     * Matches a `$name$` variable marker and captures the bare name, so `$expr$` becomes `expr` in
     * the text handed to the parser.
     */
    private static final @NotNull Pattern VARIABLE_PATTERN = Pattern.compile("\\$([_a-zA-Z][_a-zA-Z0-9]*)\\$");

    RubyExpressionStringBasedPostfixTemplate(@NotNull String name,
                                             @NotNull String example,
                                             @NotNull PostfixTemplateExpressionSelector selector,
                                             @NotNull PostfixTemplateProvider provider) {
        super(name, example, selector, provider);
    }

    /**
     * Get template string which has {@code $expr$} and {@code $END$} variables
     *
     * @param element current element
     * @return template string
     */
    public abstract @NotNull String getTemplateString(@NotNull PsiElement element);

    /**
     * Define {@link T} element which will be an identifier for replacement
     *
     * @param newExprTemplate formed expression from {@code $expr$} parameter
     * @return new expression which should be used for selecting for replacement
     */
    public abstract @NotNull RPsiElement getPlaceholderExpression(@NotNull T newExprTemplate);

    protected @NotNull T createTemplateElement(@NotNull PsiElement element) {
        String text = getTemplateString(element);
        // `$END$` is removed outright rather than reduced to its name. Otherwise `!$expr$$END$`
        // would become `!exprEND`, a single identifier, and no `expr` placeholder could be found.
        text = StringUtil.replace(text, END_VARIABLE, "");
        text = VARIABLE_PATTERN.matcher(text).replaceAll("$1");
        //noinspection unchecked
        return (T) RubyElementFactoryCore.createExpressionFromText(element, text);
    }

    public final void expandForChooseExpression(@NotNull PsiElement expr, @NotNull Editor editor) {
        // The chosen text is deleted from the document first so that the started template takes
        // its place.
        PsiElement elementForRemoving = getElementToRemove(expr);
        editor.getDocument().deleteString(
                elementForRemoving.getTextRange().getStartOffset(),
                elementForRemoving.getTextRange().getEndOffset());

        final TemplateManager manager = TemplateManager.getInstance(expr.getProject());
        // Nearest Ruby PSI element at or above the chosen element (the false flag includes expr
        // itself). It is the node the template replaces in both parenthesis checks.
        RPsiElement rExpr = Objects.requireNonNull(PsiTreeUtil.getParentOfType(expr, RPsiElement.class, false));

        T exprTemplate = createTemplateElement(expr);
        // Example: for `!` with chosen `a + b`, if `a + b` cannot stand where `expr` stands in
        // `!expr` without parentheses, the variable gets `(a + b)`.
        String sourceExprText = parenthesizeIfNeeded(expr.getText(), getPlaceholderExpression(exprTemplate), rExpr);
        // The reverse check: the whole template text is wrapped when the parsed template cannot
        // take the chosen expression's place in its original context as is.
        String templateString = parenthesizeIfNeeded(getTemplateString(expr), rExpr, exprTemplate);

        final Template newTemplate = manager.createTemplate("", "Ruby postfix templates", templateString);
        newTemplate.setToReformat(shouldReformat());
        // `expr` is prefilled with the source text and is not a tab stop (false), so template
        // navigation skips it.
        newTemplate.addVariable("expr", new TextExpression(sourceExprText), false);
        // Runs after `expr` is added so subclasses can append their own variables, such as
        // editable defaults.
        setVariables(newTemplate, expr);

        manager.startTemplate(editor, newTemplate);
    }

    /**
     * Wraps {@code text} in parentheses if putting {@code newExpr} in place of {@code oldExpr} needs them,
     * else returns source {@code text}.
     */
    private static @NotNull String parenthesizeIfNeeded(@NotNull String text, @NotNull RPsiElement oldExpr, @NotNull RPsiElement newExpr) {
        return RubyReplaceExpressionUtil.isNeedParenthesis(oldExpr, newExpr) ? '(' + text + ')' : text;
    }
}
