/*
 * Entry point for inlining a Ruby method. It lets RubyInlineMethodProcessor.inspectMethod stop the
 * refactoring, collects usages of the method and opens RubyInlineMethodDialog.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.inline;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.lang.Language;
import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.parameter.RubyIntroduceParameterProcessor;

public final class RubyInlineMethodHandler extends InlineActionHandler {

    @Override
    public boolean isEnabledForLanguage(Language l) {
        return l instanceof RubyLanguage;
    }

    @Override
    public boolean canInlineElement(PsiElement element) {
        return element instanceof RMethod;
    }

    @Override
    public void inlineElement(Project project, Editor editor, PsiElement element) {
        final RMethod method = (RMethod) element;
        if( !RubyInlineMethodProcessor.inspectMethod(project, editor, method) ) return;

        // Usages come from the introduce-parameter processor's search, run for this single method.
        Set<UsageInfo> referenceUsages = RubyIntroduceParameterProcessor.findUsages( Collections.singletonList( (RMethod) element ) );

        // The single-call option is offered only when there are at least two usages and the caret
        // is on a reference; with zero or one usage, or no reference, only inlining all calls
        // remains.
        boolean inlineSingleReferenceIsAvailable = true;
        if ( referenceUsages.size() <= 1 ) {
            inlineSingleReferenceIsAvailable = false;
        }
        PsiReference reference = TargetElementUtil.findReference( editor );
        if( reference == null ) {
            inlineSingleReferenceIsAvailable = false;
        }

        final RubyInlineMethodDialog dialog = new RubyInlineMethodDialog( project, editor, method, reference, inlineSingleReferenceIsAvailable );
        dialog.show();
    }
}
