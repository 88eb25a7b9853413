/*
 * Entry point for Ruby qualified-name completion. For each qualified-name symbol reference at the
 * caret, it picks either the exception wrapper or the general qualified-name wrapper and lets it
 * add variants. Nothing is offered without modelling v2, right after a number literal, or inside
 * an argument declaration.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.CompletionResolveContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.exception.RubyExceptionCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.model.psi.reference.RubyQualifiedNameSymbolReference;
import org.jetbrains.plugins.ruby.ruby.model.util.UtilKt;

public final class RubyQualifiedNameCompletionProvider extends RubyTrackedCompletionProvider {
    public static final RubyQualifiedNameCompletionProvider INSTANCE = new RubyQualifiedNameCompletionProvider();

    private RubyQualifiedNameCompletionProvider() {
        super(RubyLanguage.INSTANCE);
    }

    @Override
    protected void addCompletionsTracked(
            @NotNull CompletionParameters parameters,
            @NotNull ProcessingContext context,
            @NotNull CompletionResultSet result
    ) {
        if (!UtilKt.isRubyModellingV2()) return;

        PsiElement element = parameters.getPosition();
        if (RubyPsiUtil.isPsiAfterNumberLiteral(element)) {
            return;
        }
        if (RubyPsiUtil.isInArgumentDeclaration(element)) {
            return;
        }

        // References of other kinds are ignored. Each qualified-name reference gets its own
        // wrapper, and so its own set of seen FQNs.
        Collection<? extends PsiSymbolReference> references = ExtensionsKt.findSymbolReferencesInElement(element);
        for (RubyQualifiedNameSymbolReference reference : ContainerUtil.filterIsInstance(references, RubyQualifiedNameSymbolReference.class)) {
            // Lets a cancelled completion stop between references.
            ProgressManager.checkCanceled();

            // A missing real context leaves the type null, which falls through to the checks
            // below.
            CompletionResolveContext type = ObjectUtils.doIfNotNull(RubyPsiUtilCore.getRealContext(reference.getElement()), ReferenceCompletionUtil::getContextType);
            // Where an exception class is required, the exception wrapper handles the reference
            // and the general wrapper does not run for it.
            if (type == CompletionResolveContext.EXCEPTION_REQUIRED) {
                new RubyCompletableExceptionWrapper(reference).addCompletionVariants(parameters, context, result);
                continue;
            }

            // Inside a rescue clause but outside its body the reference is skipped; this test uses
            // the caret position, not the reference element.
            if (RubyExceptionCompletionFilter.isInRescue(element) && !RubyExceptionCompletionFilter.isInRescueBody(element)) {
                continue;
            }

            new RubyCompletableQualifiedNameWrapper(reference).addCompletionVariants(parameters, context, result);
        }
    }
}
