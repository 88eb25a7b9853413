/*
 * Completes method names while the caret is inside a method declaration. From the caret it finds
 * the enclosing method and its holder, then walks the members of the method's scope context that
 * look like methods and match the typed prefix. It offers each one unless the holder already
 * defines a method with that name. A name is also left out when its symbol comes from the Rails
 * routes file of a known module. Last, it adds `initialize` under the same duplicate rule, and all
 * entries get the bolded priority.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.method;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RMethodHolder;

public class RubyMethodNameCompletionProvider extends RubyTrackedCompletionProvider
{
    public static final RubyMethodNameCompletionProvider INSTANCE = new RubyMethodNameCompletionProvider();

    private RubyMethodNameCompletionProvider()
    {
        super(RubyLanguage.INSTANCE);
    }

    @Override
    protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                         @NotNull ProcessingContext context,
                                         @NotNull final CompletionResultSet result)
    {
        // The original file is used, so the caret offset and the holder lookups work on the real
        // file.
        final PsiFile file = parameters.getOriginalFile();
        if (!(file instanceof RFile))
        {
            return;
        }

        // Any caret position below an `RMethod` counts, so the name being typed is taken as part
        // of that method's declaration.
        final RMethod methodDeclaration = PsiTreeUtil.getParentOfType(file.findElementAt(parameters.getOffset()), RMethod.class);
        if (methodDeclaration == null)
        {
            return;
        }
        // The holder is the scope that owns the method. Its name lookups decide which suggestions
        // already exist and are left out.
        final RMethodHolder methodHolder = PsiTreeUtil.getParentOfType(methodDeclaration, RMethodHolder.class);
        if (methodHolder == null)
        {
            return;
        }

        final Symbol scopeContext = SymbolUtil.getScopeContextWithCaching(methodDeclaration);
        if (scopeContext == null)
        {
            return;
        }

        // Get all methods in the scope + do not add already declared methods
        SymbolUtil.processMembers(scopeContext,
                                  Symbol.Filter.byTypes(Types.METHODS_LIKE).and(RubyCompletionProviderUtil.symbolNamePrefixFilter(result)),
                                  methodDeclaration,
                                  new Processor<Symbol>()
                                  {
                                      @Override
                                      public boolean process(final Symbol symbol)
                                      {
                                          final String methodNameFromSymbol = symbol.getName();
                                          final RMethod existingMethod = methodHolder.findMethodByName(methodNameFromSymbol);
                                          // Leaving a name out when it is defined elsewhere in the
                                          // holder stops duplicate definitions. The method being
                                          // edited is exempt, so its own name is still offered.
                                          if (methodNameFromSymbol != null && (existingMethod == null || existingMethod == methodDeclaration))
                                          {
                                              final Module module = symbol.getModule();
                                              // With no module there is no Rails path lookup, so
                                              // the symbol is kept.
                                              if (module == null || !isRailsRouteRegistration(module, symbol))
                                              {
                                                  result.addElement(PrioritizedLookupElement.withPriority(new RubyLookupElement(methodNameFromSymbol, null, null, true, AllIcons.Nodes.Method, null), RubyCompletionGrouping.BOLDED.getValue()));
                                              }
                                          }
                                          // Returning true keeps processing, so every matching
                                          // member is visited.
                                          return true;
                                      }
                                  });

        // `initialize` is added even when no inherited symbol supplied it, following the same
        // exemption for the method being edited.
        final RMethod existingInitialize = methodHolder.findMethodByName("initialize");
        if (existingInitialize == null || existingInitialize == methodDeclaration)
        {
            result.addElement(PrioritizedLookupElement.withPriority(new RubyLookupElement("initialize", null, null, true, AllIcons.Nodes.Method, null), RubyCompletionGrouping.BOLDED.getValue()));
        }
    }

    /**
     * Returns true when the symbol's defining file is one of the `config/routes.rb` files that
     * `RailsPaths` finds for the module. A symbol with no virtual file gives false.
     */
    private static boolean isRailsRouteRegistration(@NotNull final Module module, @NotNull final Symbol symbol)
    {
        final VirtualFile sourceFile = PsiUtilCore.getVirtualFile(symbol.getPsiElement());
        return sourceFile != null && RailsPaths.getInstance(module).findFiles("config/routes.rb").contains(sourceFile);
    }
}
