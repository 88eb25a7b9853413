/*
 * Offers every symbol name stored in the Ruby symbol name index as a plain completion item, but
 * only when completion is invoked again; the first invocation just shows an advertisement and
 * returns. Each indexed key is filtered out if it is blank, a single character, absent from the
 * caret's resolve scope, or rejected by the shared lookup-string check. Surviving symbols rank
 * higher when they also occur in project files than when they occur only elsewhere. Every index
 * read runs inside a read action.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.smalltalk;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ProcessingContext;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;

public class RubySmallTalkCompletion extends RubyTrackedCompletionProvider {

    public static final RubySmallTalkCompletion INSTANCE = new RubySmallTalkCompletion();

    private RubySmallTalkCompletion() {
        super(RubyLanguage.INSTANCE);
    }

    @Override
    protected void addCompletionsTracked(@NotNull final CompletionParameters parameters,
                                         @NotNull final ProcessingContext context,
                                         @NotNull final CompletionResultSet result) {
        // An invocation count of 0 or 1 only adds the hint, so the index walk starts from the
        // second invocation.
        if (parameters.getInvocationCount() < 2) {
            result.addLookupAdvertisement(RBundle.message("completion.advertisement.press.again.to.see.all.declared.names"));
            return;
        }

        // index search
        final Project project = parameters.getPosition().getProject();
        // This scope is computed once, outside the loop, and is used only for ranking, not for
        // filtering.
        final GlobalSearchScope projectFilesScope = GlobalSearchScope.projectScope(project);

        // The key set is project-wide and not limited to the caret's resolve scope, so each key is
        // checked against that scope below.
        final Collection<String> symbols = ReadAction.compute(() -> RubySymbolNameIndex.getInstance().getAllKeys(project));
        for (final String symbol : symbols) {
            // filtering
            if (StringUtil.isEmptyOrSpaces(symbol)) {
                continue;
            }
            // Single-character names, such as a symbol named x, are never offered.
            if (symbol.length() == 1) {
                continue;
            }

            // Only symbols with elements visible from the completion position pass this check.
            final GlobalSearchScope searchScope = parameters.getPosition().getResolveScope();
            if (!ReadAction.compute(() -> RubySymbolNameIndex.getInstance().containsElements(project, searchScope, symbol))) {
                continue;
            }

            // The final filtering decision goes to the shared helper, which also receives the
            // result set.
            if (!RubyCompletionProviderUtil.lookupStringShouldBeProcessed(symbol, result)) {
                continue;
            }

            // For example, a symbol found both in a project file and elsewhere gets
            // PROJECT_SYMBOL_NAMES, while one found only outside project files gets
            // ALL_SYMBOL_NAMES.
            double priority;
            if (ReadAction.compute(() -> RubySymbolNameIndex.getInstance().containsElements(project, projectFilesScope, symbol))) {
                priority = RubyCompletionGrouping.PROJECT_SYMBOL_NAMES.getValue();
            } else {
                priority = RubyCompletionGrouping.ALL_SYMBOL_NAMES.getValue();
            }

            final LookupElementBuilder builder = LookupElementBuilder.create(symbol);
            // The bare symbol text is used as the lookup string.
            result.addElement(PrioritizedLookupElement.withPriority(builder, priority));
        }
    }
}
