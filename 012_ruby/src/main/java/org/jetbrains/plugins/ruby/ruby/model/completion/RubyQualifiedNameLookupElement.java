/*
 * Lookup element for a Ruby qualified-name symbol whose whole presentation is fixed at
 * construction. The constructor derives the FQN, its nesting depth, the lookup strings and a
 * template presentation, and attaches a pointer to the symbol under SYMBOL_POINTER so that an
 * expensive renderer can reach the symbol later. renderElement only copies the template, the
 * nesting depth feeds the nesting-depth weigher, and equality rests on the FQN, boldness and
 * renderer.
 */
package org.jetbrains.plugins.ruby.ruby.model.completion;

import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementKeys;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementLocation;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;

final class RubyQualifiedNameLookupElement extends LookupElement {
    private final FQN myFqn;
    private final int myNestingDepth;
    private final String myLookupString;
    private final Set<String> myAllLookupStrings;

    private final LookupElementPresentation myPresentation = new LookupElementPresentation();

    /**
     * @implNote Current implementation provides owning {@code caller} as the type of the lookup element.
     * @implNote Lookup string has the {@code ::} prefix.
     */
    RubyQualifiedNameLookupElement(@NotNull RubyQualifiedNameSymbol symbol,
                                   @NotNull SymbolLookupElementLocation location,
                                   @Nullable LookupElementRenderer<? extends LookupElement> expensiveRenderer) {
        myFqn = symbol.getFqn();

        // Depth is the number of FQN parts, e.g. an FQN whose list has three parts gives depth 3.
        myNestingDepth = myFqn.asList().size();

        // The primary lookup string is the qualified name with a leading ::, while the bare name
        // is added below as a second matchable string.
        myLookupString = "::" + symbol.getQualifiedName();

        myAllLookupStrings = Set.of(myLookupString, symbol.getName());

        myPresentation.setItemText(symbol.getName());
        // A top-level symbol has an empty caller path, so :: is shown as the type text instead of
        // nothing.
        myPresentation.setTypeText(StringUtil.defaultIfEmpty(myFqn.getCallerFQN().getFullPath(), "::")); // 'caller := ::' then typeText = '::'
        myPresentation.setTypeGrayed(true);
        myPresentation.setIcon(symbol.getPresentation().icon());
        myPresentation.setItemTextBold(location == SymbolLookupElementLocation.SAME_FILE);

        myExpensiveRenderer = expensiveRenderer;

        // The element keeps only a pointer to the symbol; renderers fetch it back through this
        // key.
        putUserData(SymbolLookupElementKeys.SYMBOL_POINTER, symbol.createPointer());
    }

    private final @Nullable LookupElementRenderer<? extends LookupElement> myExpensiveRenderer;

    @NotNull
    @Override
    public String getLookupString() {
        return myLookupString;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public @NotNull @Unmodifiable Set<String> getAllLookupStrings() {
        return myAllLookupStrings;
    }

    @NotNull
    @Override
    public Object getObject() {
        return myFqn;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public @NotNull AutoCompletionPolicy getAutoCompletionPolicy() {
        // These elements are never inserted automatically, even when they are the only candidate.
        return AutoCompletionPolicy.NEVER_AUTOCOMPLETE;
    }

    @Nullable
    @Override
    public LookupElementRenderer<? extends LookupElement> getExpensiveRenderer() {
        return myExpensiveRenderer;
    }

    @Nullable
    @Override
    public PsiElement getPsiElement() {
        return null;
    }

    @Override
    public boolean isValid() {
        // Always reported valid, since the element holds no PSI, only values computed in the
        // constructor and a symbol pointer.
        return true;
    }

    @Override
    public boolean isWorthShowingInAutoPopup() {
        return false;
    }

    public int getNestingDepth() {
        return myNestingDepth;
    }

    @Override
    public void renderElement(@NotNull LookupElementPresentation presentation) {
        // Copies the template, so the caller's presentation can be changed afterwards without
        // altering this element.
        presentation.copyFrom(myPresentation);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        RubyQualifiedNameLookupElement that = (RubyQualifiedNameLookupElement)o;
        // Elements with the same FQN still differ if only one is bold (same file) or if their
        // renderers differ.
        return myFqn.equals(that.myFqn) &&
               myPresentation.isItemTextBold() == that.myPresentation.isItemTextBold() &&
               Objects.equals(myExpensiveRenderer, that.myExpensiveRenderer);
    }

    @Override
    public int hashCode() {
        int result = myFqn.hashCode();
        result = 31 * result + myPresentation.hashCode();
        result = 31 * result + Objects.hashCode(myExpensiveRenderer);
        return result;
    }
}
