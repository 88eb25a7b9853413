/*
 * Registers a Ruby inspection whose visitor flags calls with an empty argument list; buildVisitor
 * ignores isOnTheFly and gives the problems holder straight to the visitor.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.parentheses.afterMethodCall;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class RubyParenthesesAfterMethodCallInspection extends LocalInspectionTool {

    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder,
                                          boolean isOnTheFly) {
        return new RubyParenthesesAfterMethodCallVisitor(holder);
    }

}
