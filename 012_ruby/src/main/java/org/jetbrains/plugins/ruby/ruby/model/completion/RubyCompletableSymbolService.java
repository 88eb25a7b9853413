package org.jetbrains.plugins.ruby.ruby.model.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementKeys;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementLocation;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubySingletonSymbol;

/**
 * Service responsible for constructing custom {@link LookupElement}s for completable symbols.
 */
@Service(Service.Level.PROJECT)
public final class RubyCompletableSymbolService {

    /**
     * Insert handler for {@link RubyGlobalVariableSymbol} {@link LookupElement}s.
     * <p>
     * The inserted lookup string of a {@link RubyGlobalVariableSymbol} already contains the {@code $} sign,
     * so a {@code $} sign typed right before the completion start is removed, avoiding {@code $$global_var} state.
     */
    private static final InsertHandler<LookupElement> GLOBAL_VARIABLE_INSERT_HANDLER = (context, __) -> {
        CharSequence string = context.getFile().getText();
        int start = context.getStartOffset();
        // The bounds check keeps charAt in range when completion starts at offset 0 or past the
        // end of the file text; only a single preceding character is ever removed.
        if (0 < start && start <= string.length() && String.valueOf(string.charAt(start - 1)).equals("$")) {
            context.getDocument().deleteString(start - 1, start);
        }
    };

    private final LookupElementRenderer<LookupElement> myPresentableSymbolExpensiveRenderer;

    private final LookupElementRenderer<LookupElement> myGlobalVariableSymbolExpensiveRenderer;

    public RubyCompletableSymbolService(@NotNull Project project) {
        myPresentableSymbolExpensiveRenderer = createSymbolPresentationExpensiveRenderer(project);
        // The global-variable renderer delegates to the presentable-symbol renderer, so that one
        // must be created first.
        myGlobalVariableSymbolExpensiveRenderer = createGlobalVariableSymbolExpensiveRenderer(project, myPresentableSymbolExpensiveRenderer);
    }

    /**
     * Creates {@link RubyGlobalVariableSymbol}-specific {@link LookupElement} that also contains *expensive* {@link LookupElementRenderer}.
     * <p>
     * The symbol pointer is attached to the element, and a {@code $} sign typed before the completion start
     * is removed on insertion. See {@link #GLOBAL_VARIABLE_INSERT_HANDLER}.
     */
    @SuppressWarnings("ConstantConditions")
    @NotNull
    public LookupElement asLookupElement(@NotNull RubyGlobalVariableSymbol symbol, @NotNull SymbolLookupElementLocation location) {
        LookupElement element = LookupElementBuilder.create(symbol.getFullName())
                .withLookupString(symbol.getName())
                .withPresentableText(symbol.getName())
                .withIcon(symbol.getPresentation().icon())
                .withBoldness(location == SymbolLookupElementLocation.SAME_FILE)
                .withInsertHandler(GLOBAL_VARIABLE_INSERT_HANDLER)
                .withExpensiveRenderer(myGlobalVariableSymbolExpensiveRenderer);
        element.putUserData(SymbolLookupElementKeys.SYMBOL_POINTER, symbol.createPointer());

        element = PrioritizedLookupElement.withPriority(element, RubyCompletionGrouping.GLOBAL_VAR.getValue());
        // Proximity follows the location enum order, so changing the order of
        // SymbolLookupElementLocation constants changes ranking.
        element = PrioritizedLookupElement.withExplicitProximity(element, location.ordinal());
        return element;
    }

    /**
     * Creates a completable {@link LookupElement} for {@link RubyQualifiedNameSymbol}s and its subclasses.
     * The priority of the lookup element depends on the symbol subtype.
     */
    @SuppressWarnings("ConstantConditions")
    @NotNull
    public LookupElement asLookupElement(@NotNull RubyQualifiedNameSymbol symbol, @NotNull SymbolLookupElementLocation location) {
        LookupElement element = new RubyQualifiedNameLookupElement(symbol, location, myPresentableSymbolExpensiveRenderer);

        // Symbols of other subtypes get no explicit priority, only the proximity below.
        if (symbol instanceof RubyClassSymbol ||
            symbol instanceof RubyModuleSymbol ||
            symbol instanceof RubySingletonSymbol) {
            element = PrioritizedLookupElement.withPriority(element, RubyCompletionGrouping.MODULE_OR_CLASS.getValue());
        }
        else if (symbol instanceof RubyConstantSymbol) {
            element = PrioritizedLookupElement.withPriority(element, RubyCompletionGrouping.CONSTS.getValue());
        }

        element = PrioritizedLookupElement.withExplicitProximity(element, location.ordinal());
        return element;
    }

    @NotNull
    public static RubyCompletableSymbolService getInstance(@NotNull Project project) {
        return project.getService(RubyCompletableSymbolService.class);
    }

    /**
     * Creates expensive {@link LookupElement} renderer for {@link RubyGlobalVariableSymbol}s.
     * <p>
     * The type text lists the file declaring the global variable; if it is declared in several files,
     * only the first one is shown, followed by the {@code …} sign.
     */
    @NotNull
    private static LookupElementRenderer<LookupElement> createGlobalVariableSymbolExpensiveRenderer(@NotNull Project project,
                                                                                                    @NotNull LookupElementRenderer<LookupElement> delegate) {
        SearchScope searchScope = GlobalSearchScope.allScope(project);
        return new LookupElementRenderer<>() {
            @Override
            public void renderElement(@NotNull LookupElement element, @NotNull LookupElementPresentation presentation) {
                // Render the presentable symbol parts of the element first
                delegate.renderElement(element, presentation);

                // getRequired expects the pointer put on the element in asLookupElement; a pointer
                // whose symbol no longer dereferences to a global variable leaves only the
                // delegated presentation.
                RubyGlobalVariableSymbol symbol = ObjectUtils.tryCast(SymbolLookupElementKeys.SYMBOL_POINTER.getRequired(element).dereference(), RubyGlobalVariableSymbol.class);
                if (symbol == null) return;

                // A TreeSet keeps names sorted and drops duplicates, so two declarations in one
                // file count once and the first shown name is the alphabetically smallest among
                // those collected.
                Set<String> files = new TreeSet<>();
                PsiSymbolDeclarationsSearch.search(project, searchScope, symbol).forEach(declaration -> {
                    PsiElement declaringElement = declaration.getDeclaringElement();
                    String filename = ObjectUtils.doIfNotNull(declaringElement.getContainingFile(), PsiFileSystemItem::getName);
                    if (filename != null) files.add(filename);
                    // Returning false stops the search once two distinct file names are known,
                    // which is enough to decide between a single name and "name, …".
                    return files.size() < 2;
                });

                // With no named file getOnlyItem yields null, so no file is shown; with exactly
                // one, that name is shown.
                String typeText = files.size() > 1 ? "%s, %s".formatted(ContainerUtil.getFirstItem(files), "…") : ContainerUtil.getOnlyItem(files);
                presentation.setTypeText(typeText);
            }
        };
    }

    /**
     * Creates expensive {@link LookupElement} renderer that provides extended presentation of the symbol.
     * <p>
     * It sets the {@link PresentableSymbol}-specific icon computed for the project-wide scope.
     */
    @NotNull
    private static LookupElementRenderer<LookupElement> createSymbolPresentationExpensiveRenderer(@NotNull Project project) {
        SearchScope searchScope = GlobalSearchScope.allScope(project);
        return new LookupElementRenderer<>() {
            @Override
            public void renderElement(@NotNull LookupElement element, @NotNull LookupElementPresentation presentation) {
                // Render the regular presentation of the element
                element.renderElement(presentation);

                PresentableSymbol symbol = ObjectUtils.tryCast(SymbolLookupElementKeys.SYMBOL_POINTER.getRequired(element).dereference(), PresentableSymbol.class);
                if (symbol == null) return;

                SymbolPresentation symbolPresentation = symbol.getPresentation(project, searchScope);
                presentation.setIcon(symbolPresentation.icon());
            }
        };
    }
}
