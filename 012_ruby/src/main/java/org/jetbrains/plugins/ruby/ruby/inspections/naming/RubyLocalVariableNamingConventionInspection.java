/*
 * Checks Ruby local variable names against a lowercase identifier pattern and a length range, 2 to
 * 32 by default, and offers a rename quick fix. The visitor picks local-variable identifiers that
 * UsageAnalyzer reports as a first declaration and tests each name with the inherited isValid
 * check. It registers a failure, and buildErrorString later picks the message from the name's
 * length and the regex.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.naming;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyRenameFix;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyLocalVariableNamingConventionInspection extends ConventionInspection {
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
        // infos[0] is the offending name passed to registerVariableError. Length is tested before
        // the regex, so with the default bounds a one-letter name gets the too-short message
        // whatever the pattern says.
        final String className = (String) infos[0];
        if (className.length() < getMinLength()) {
            return RBundle.message("local.variable.name.ref.is.too.short");
        } else if (className.length() > getMaxLength()) {
            return RBundle.message("local.variable.name.ref.is.too.long");
        } else {
            return RBundle.message("local.variable.name.ref.doesn.t.match.regex", getRegex());
        }
    }

    @Override
    public RubyInspectionVisitor buildVisitor() {
        return new NamingConventionsVisitor();
    }

    private class NamingConventionsVisitor extends RubyInspectionVisitor {
        @Override
        public void visitRIdentifier(@NotNull RIdentifier identifier) {
            // An identifier is skipped unless it is a local variable and
            // UsageAnalyzer.isFirstDeclaration holds for it.
            if (identifier.isLocalVariable() && UsageAnalyzer.isFirstDeclaration(identifier)) {
                final String name = identifier.getName();
                if (isValid(name, identifier)) return;
                registerVariableError(identifier, name);
            }
        }
    }

}
