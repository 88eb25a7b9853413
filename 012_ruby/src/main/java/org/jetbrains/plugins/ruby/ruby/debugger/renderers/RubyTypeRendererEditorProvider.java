/*
 * Debugger editor provider for renderer expressions that records, on the context element, the Ruby
 * symbol of the container around that context. Other code reads it back later through
 * getContainerSymbolFromExpressionContext, keyed by a private user-data key.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebuggerEditorsProvider;

public final class RubyTypeRendererEditorProvider extends RubyDebuggerEditorsProvider {

    private static final @NonNls String NAME = "ruby.type.renderer.self.container.symbol";
    private static final Key<Symbol> KEY = new Key<>(NAME);

    @Override
    protected PsiFile createExpressionCodeFragment(@NotNull Project project,
                                                   @NotNull String text,
                                                   @Nullable PsiElement context,
                                                   boolean isPhysical) {
        PsiFile fragment = super.createExpressionCodeFragment(project, text, context, true);
        // Without a context element there is no container to resolve, so the fragment is returned
        // unchanged.
        if (context == null) {
            return fragment;
        }
        Symbol containerSymbol = SymbolUtil.getSymbolByContainer(SymbolUtil.getContextContainer(context));
        // When no symbol is found nothing is written, so a symbol stored earlier on the same
        // element stays in place.
        if (containerSymbol != null) {
            context.putUserData(KEY, containerSymbol);
        }
        return fragment;
    }

    /**
     * Returns null when createExpressionCodeFragment never stored a symbol on this element.
     */
    public static @Nullable Symbol getContainerSymbolFromExpressionContext(@NotNull PsiElement context) {
        return context.getUserData(KEY);
    }
}
