/*
 * Checks Ruby parameter names against a lowercase identifier pattern and a length range, 2 to 32
 * by default, and offers a rename quick fix. createExtraOptions shows three public boolean fields,
 * all true by default, as checkboxes bound by field name. The visitor reads these flags to skip
 * block, lambda and rescue parameters. It tests every other parameter identifier with the
 * inherited isValid check and registers failures, which buildErrorString describes.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.naming;

import com.intellij.codeInspection.options.OptCheckbox;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyRenameFix;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyParameterNamingConventionInspection extends ConventionInspection {
    /**
     * These field names must stay equal to the strings passed to OptPane.checkbox, because the
     * options pane binds to the fields by those names.
     */
    public boolean m_ignoreBlockParameters = true;
    public boolean m_ignoreRescueParameters = true;
    public boolean m_ignoreLambdaParameters = true;
    private static final int DEFAULT_MIN_LENGTH = 2;
    private static final int DEFAULT_MAX_LENGTH = 32;

    @Override
    protected String getDefaultRegex() {
        return TextUtil.IDENTIFIER_LOWERCASE_PATTERN.pattern();
    }

    @Override
    protected int getDefaultMinLength() {
        return DEFAULT_MIN_LENGTH;
    }

    @Override
    protected int getDefaultMaxLength() {
        return DEFAULT_MAX_LENGTH;
    }

    @Override
    protected RubyFix buildFix(PsiElement location) {
        return new RubyRenameFix();
    }

    @Override
    protected boolean buildQuickFixesOnlyForOnTheFlyErrors() {
        return true;
    }

    @Override
    @NotNull
    public String buildErrorString(final Object... infos) {
        // Length is tested first, then the regex. With the default bounds a 40-character name is
        // reported as too long regardless of the pattern, and only a name of 2 to 32 characters
        // reaches the regex message.
        final String className = (String) infos[0];
        if (className.length() < getMinLength()) {
            return RBundle.message("parameter.name.ref.is.too.short");
        } else if (className.length() > getMaxLength()) {
            return RBundle.message("parameter.name.ref.is.too.long");
        } else {
            return RBundle.message("parameter.name.ref.doesn.t.match.regex", getRegex());
        }
    }

    @Override
    public RubyInspectionVisitor buildVisitor() {
        return new NamingConventionsVisitor();
    }

    @Override
    public Collection<? extends OptRegularComponent> createExtraOptions() {
        return Arrays.asList(new OptCheckbox[]{OptPane.checkbox("m_ignoreBlockParameters", RBundle.message("inspection.ruby.parameter.naming.convention.block")),
                             OptPane.checkbox("m_ignoreLambdaParameters", RBundle.message("inspection.ruby.parameter.naming.convention.lambda")),
                             OptPane.checkbox("m_ignoreRescueParameters", RBundle.message("inspection.ruby.parameter.naming.convention.rescue"))});
    }

    private class NamingConventionsVisitor extends RubyInspectionVisitor {
        @Override
        public void visitRIdentifier(@NotNull RIdentifier identifier) {
            // skip non-parameters
            if (!RubyUsageAnalyzerCore.isParameter(identifier)) return;

            // get rid of the block parameters on demand
           if (m_ignoreBlockParameters && (RubyUsageAnalyzerCore.isBlockCallLocalDeclaration(identifier) || RubyUsageAnalyzerCore.isBlockParameter(identifier))) {
                // Block-call local declarations are skipped together with ordinary block
                // parameters under the same flag.
                return;
            }
            // get rid of the lambda parameters on demand
            if (m_ignoreLambdaParameters && RubyUsageAnalyzerCore.isLambdaParameter(identifier)) {
                return;
            }
            // get rid of the rescue parameters on demand
            if (m_ignoreRescueParameters && RubyUsageAnalyzerCore.isRescueParameter(identifier)) {
                return;
            }

            // Only parameters not excluded by an enabled flag reach this point. With all three
            // flags off, every visited parameter identifier is checked.
            final String name = identifier.getName();
            if (isValid(name, identifier)) return;
            registerVariableError(identifier, name);
        }
    }

}
