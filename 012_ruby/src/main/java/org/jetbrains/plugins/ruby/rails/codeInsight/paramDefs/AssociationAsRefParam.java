/*
 * Resolves, checks and completes a call argument whose text is looked up as a key in
 * RailsPolymorphicAssociationNameIndex. multiResolve finds the indexed calls under that key within
 * the argument's resolve scope and wraps each one in a MyPsiElement. inspectReference and
 * resolveReference both build on that list. processAllVariants works from the index keys instead,
 * offering each key that has entries in scope as a symbol completion.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.lang.psi.stubs.indexes.RailsPolymorphicAssociationNameIndex;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefImplUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class AssociationAsRefParam extends ParamDef {

    @NotNull
    @Override
    public InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
        RPsiElement element = context.getArgumentElement();

        // No match is flagged as a warning only when the argument is a plain string or symbol
        // literal; any other argument, such as a computed expression, gets a probably-acceptable
        // result instead.
        if (multiResolve(context).isEmpty()) {
            if (RubyPsiUtil.isSimpleStringOrSymbol(element)) {
                final String message = RBundle.message("inspection.paramdef.association.warning",
                        getTextPresentationForPsiElement(element));
                return InspectionResult.createWarningResult(element, message);
            }

            return InspectionResult.createProbablyAcceptibleResult(element);
        }

        return InspectionResult.createOkResult(element);
    }

    @NotNull
    @Override
    public List<PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
        // When the argument has no usable text, an empty list comes back, which sends
        // inspectReference into its unresolved branch.
        String name = RubyPsiUtilCore.getElementText(context.getArgumentElement());
        if (name == null) {
            return Collections.emptyList();
        }

        // The argument's resolve scope limits the lookup, so calls indexed in files outside that
        // scope are not counted as matches.
        GlobalSearchScope searchScope = context.getArgumentElement().getResolveScope();
        // Each indexed call becomes one wrapper that carries the looked-up name, so two calls
        // under the same key give a two-element list.
        return ContainerUtil.mapNotNull(
                RailsPolymorphicAssociationNameIndex.getInstance().getElements(context.getProject(), searchScope, name),
                (call) -> new MyPsiElement(call, name));
    }

    @Override
    public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                   @NotNull Consumer<? super LookupElement> consumer,
                                   @NotNull Predicate<String> lookupStringFilter) {
        Project project = context.getProject();
        RPsiElement element = context.getArgumentElement();
        GlobalSearchScope searchScope = element.getResolveScope();
        // getAllKeys is not limited by scope, so each key is checked again with containsElements
        // and kept only if it has entries inside the argument's scope.
        for (String key : RailsPolymorphicAssociationNameIndex.getInstance().getAllKeys(project)) {
            // Index scans can be long, and this check lets a cancelled completion stop between
            // keys.
            ProgressManager.checkCanceled();
            boolean hasElements = RailsPolymorphicAssociationNameIndex.getInstance().containsElements(project, searchScope, key);

            if (hasElements && lookupStringFilter.test(key)) {
                consumer.consume(ParamDefImplUtil.
                        createLookupElement(key, LookupItemType.Symbol, element, RailsIcons.RAILS_MODEL_ASSOCIATION_ICON, null, null));
            }
        }
    }

    @Nullable
    @Override
    public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
        // getOnlyItem gives null for zero or several matches, so a name defined by two calls does
        // not resolve here, although inspectReference still reports it as OK.
        return ContainerUtil.getOnlyItem(multiResolve(context));
    }

    /**
     * Navigation target for a resolved name: it points at the association name inside the
     * declaring call, with a method icon and an association type label.
     */
    private static final class MyPsiElement extends ArgumentFakePsiElement {

        @NotNull
        public Icon getIcon() {
            return AllIcons.Nodes.Method;
        }

        @Override
        @Nullable
        public PsiElement getNameIdentifier() {
            return AssociationsUtil.getAssociationNameElement(getCall());
        }

        @NotNull
        @Override
        public String getTypeName() {
            return RBundle.message("rails.activeRecord.presentation.association.type");
        }

        private MyPsiElement(@NotNull RCall call, @NotNull String name) {
            super(call, name);
        }
    }
}
