/*
 * Adds Devise helper methods as synthetic instance methods to Rails controller and view symbols
 * during dynamic symbol resolution. processDynamicSymbols walks each name stored in
 * DeviseForNameIndex and takes the first indexed call for that name. It reads the call's Devise
 * data and turns it into four method symbols built from the nested singular model name. Each
 * symbol's declaration is a fake PSI element that wraps that call, so navigation goes to the
 * call's argument matching the model name.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.ControllerSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.ViewSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class DeviseForSymbolProvider implements RubySymbolProvider {

    @Override
    public boolean processDynamicSymbols(@NotNull final Symbol symbol, @Nullable final RPsiElement rPsiElement, @NotNull final FQN fqn, @NotNull final SymbolPsiProcessor processor, @Nullable final PsiElement psiElement) {
        // Only controller and view symbols receive the Devise helpers; any other symbol falls
        // through to true, so processing continues.
        if (symbol instanceof ControllerSymbol || symbol instanceof ViewSymbol) {
            final Project project = symbol.getProject();
            final Module module = symbol.getModule();
            // Without a module neither the model type nor the nested name can be resolved, so
            // nothing is added, yet processing is not stopped.
            if (module == null) {
                return true;
            }

            List<Symbol> symbols = new ArrayList<>(createAllSymbols(project, module));

            for (Symbol newSymbol : symbols) {
                // A false from the processor means it wants no more symbols, and returning false
                // passes that stop request back to the caller.
                if (!processor.process(newSymbol)) {
                    return false;
                }
            }
        }

        return true;
    }

    @NotNull
    public static List<Symbol> createAllSymbols(@NotNull final Project project, @NotNull final Module module) {
        // Each key is a name recorded in the index across the project, and each one yields at most
        // four symbols.
        final Collection<String> deviseForNames = DeviseForNameIndex.getInstance().getAllKeys(project);

        final List<Symbol> symbols = new ArrayList<>();

        for (String deviseForName : deviseForNames) {
            // Throws ProcessCanceledException once the running operation is cancelled, so a large
            // index does not hold up the IDE.
            ProgressManager.checkCanceled();

            symbols.addAll(createMethodSymbolsForName(project, module, deviseForName));
        }

        return symbols;
    }

    @NotNull
    public static List<Symbol> createMethodSymbolsForName(@NotNull final Project project, @NotNull final Module module, @NotNull final String name) {
        final SearchScope searchScope = GlobalSearchScope.allScope(project);
        final Collection<RCall> deviseForCallTypeCollection = DeviseForNameIndex.getInstance().getElements(project, searchScope, name);
        if (deviseForCallTypeCollection.isEmpty()) return Collections.emptyList();

        // When several calls share a name, only the first one the index returns is used and the
        // rest are ignored.
        final RCall deviseForCall = deviseForCallTypeCollection.iterator().next();
        final DeviseForCallType.DeviseData deviseData = deviseForCall.getData(DeviseCallTypeProvider.DEVISE_FOR);
        if (deviseData.getPluralModelName() == null) {
            // UNSUPPORTED CASE
            return Collections.emptyList();
        }

        return createMethodSymbols(project, module, deviseData, deviseForCall);
    }

    @NotNull
    public static List<Symbol> createMethodSymbols(@NotNull final Project project, @NotNull final Module module, @NotNull final DeviseForCallType.DeviseData deviseData, @NotNull final RCall rCall) {
        final List<Symbol> symbols = new ArrayList<>();

        // If the model type cannot be resolved it falls back to the empty type, so the current_
        // helper is still offered, just untyped.
        RType modelRType = deviseData.getModelType(project, module);
        if (modelRType == null) {
            modelRType = REmptyType.INSTANCE;
        }

        final String modelNameLowerCase = deviseData.getNestedSingularModelName(module);
        // With no nested singular name no method names can be built, so this call contributes
        // nothing.
        if (modelNameLowerCase == null) {
            return Collections.emptyList();
        }

        // For the name user this builds authenticate_user! typed empty, current_user typed as the
        // model, user_signed_in? typed Bool and user_session typed as Session.
        symbols.add(createMethodSymbol("authenticate_" + modelNameLowerCase + "!", modelNameLowerCase, rCall, REmptyType.INSTANCE));
        symbols.add(createMethodSymbol("current_" + modelNameLowerCase, modelNameLowerCase, rCall, modelRType));
        symbols.add(createMethodSymbol(modelNameLowerCase + "_signed_in?", modelNameLowerCase, rCall, RTypeFactory.createBoolType(project)));
        symbols.add(createMethodSymbol(modelNameLowerCase + "_session", modelNameLowerCase, rCall, RTypeFactory.createTypeByFQN(project, "Session")));

        return symbols;
    }

    @NotNull
    private static Symbol createMethodSymbol(@NotNull final String name, @NotNull final String navigationElementName,
                                             @NotNull final RCall rCall,
                                             @NotNull final RType returnType) {
        // The wrapper keeps the model name, so its name identifier resolves to that argument of
        // the call and not to the whole call.
        final MyPsiElement declaration = new MyPsiElement(rCall, name, navigationElementName, AllIcons.Nodes.Method);

        // Each symbol is an instance method with an empty argument list, typed by returnType,
        // whose declaration is the fake element.
        return new RTypedSyntheticSymbol(declaration.getProject(), declaration.getName(), Type.INSTANCE_METHOD,
                                         null, returnType, Collections.emptyList(), declaration);
    }

    /**
     * Fake PSI element standing for one generated method; on top of the call and name it also
     * holds the argument name used for navigation and an icon.
     */
    public static final class MyPsiElement extends ArgumentFakePsiElement {
        private final String myNavigationElementName;
        private final Icon myIcon;

        public MyPsiElement(@NotNull final RCall call, @NotNull final String name, @NotNull final String navigationElementName, @NotNull final Icon icon) {
            super(call, name);
            myNavigationElementName = navigationElementName;
            myIcon = icon;
        }

        @Override
        public boolean equals(@Nullable final Object o) {
            if (this == o) return true;

            if (!super.equals(o)) return false;

            final MyPsiElement that = (MyPsiElement)o;

            // Equal only when the parent check passes and both the navigation name and the icon
            // match; hashCode combines the same two fields.
            if (!myNavigationElementName.equals(that.myNavigationElementName)) return false;
            return myIcon.equals(that.myIcon);
        }

        @Nullable
        @Override
        public PsiElement getNameIdentifier() {
            //noinspection ConstantConditions
            return getArgumentByName(myNavigationElementName);
        }

        @NotNull
        @Override
        public String getTypeName() {
            return RBundle.message("method");
        }

        @NotNull
        public Icon getIcon() {
            return myIcon;
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            // Uses the usual 31-multiplier combination over the parent hash and both extra fields,
            // which keeps it consistent with equals.
            result = 31 * result + myNavigationElementName.hashCode();
            result = 31 * result + myIcon.hashCode();
            return result;
        }
    }
}
