/*
 * Completion provider for Ruby that offers only the `then` keyword. It is used through the shared
 * `INSTANCE` and adds its single keyword through the common keyword helper.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

public class RubyThenCompletionProvider extends RubyTrackedCompletionProvider
{
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final RubyThenCompletionProvider INSTANCE = new RubyThenCompletionProvider();

    private RubyThenCompletionProvider()
    {
        super(RubyLanguage.INSTANCE);
    }

    @Override
    protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                         @NotNull ProcessingContext context,
                                         @NotNull final CompletionResultSet result)
    {
        // A one-element token set limits the helper to `then`.
        RubyCompletionProviderUtil.addKeywords(parameters, result, TokenSet.create(RubyTokenTypes.kTHEN));
    }
}
