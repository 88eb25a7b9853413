/*
 * Treats a string or symbol call argument as a reference to an ActiveRecord model class. The class
 * name comes from evaluating the argument, converting it to camel case and looking the constant
 * up, and the result feeds both the inspection and single-target resolution. Completion works
 * separately: it walks every Rails model and offers each full class name that passes the caller's
 * filter. The class is a stateless singleton reached through `INSTANCE`.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsModelSymbol;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

final class RailsModelClassRefParam extends ParamDef {
    /**
     * Only instance; the private constructor keeps it the sole one.
     */
    static final ParamDef INSTANCE = new RailsModelClassRefParam();

    private RailsModelClassRefParam() {
    }

    @Override
    public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
        RPsiElement arg = context.getArgumentElement();
        // Resolution is tried first, so any argument that finds at least one model declaration
        // passes, whatever its form.
        if (!multiResolve(context).isEmpty()) {
            return InspectionResult.createOkResult(arg);
        }
        else if (RubyPsiUtil.isSimpleStringOrSymbol(arg)) {
            return InspectionResult.createWarningResult(arg, RBundle.message("inspection.paramdef.rails.model.class.ref.warning"));
        }
        else {
            return InspectionResult.createProbablyAcceptibleResult(arg);
        }
    }

    @Override
    public @NotNull List<PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
        PsiElement arg = context.getArgumentElement();
        // The argument's evaluated text is converted to camel case with the module's naming
        // conventions to form a constant name.
        String className = NamingConventions.toCamelCase(RubyInterpretUtil.evaluateStringOrSymbolElement(arg), context.getModule());

        // A null or empty name means the argument had no constant string or symbol value, so
        // nothing resolves.
        if (StringUtil.isEmpty(className)) return Collections.emptyList();

        Symbol symbol = SymbolUtil.findConstantByFQN(context.getProject(), FQN.ofNullable(className), arg);

        // A constant that exists but is not an ActiveRecord class is not a valid target, and
        // neither is a missing one.
        if (!ActiveRecordModel.isActiveRecordClass(symbol)) return Collections.emptyList();

        // Every declaration of the class is returned in a fresh list, for example one for each
        // place the class is reopened.
        return new ArrayList<>(symbol.getAllDeclarations(arg));
    }

    @Override
    public void processAllVariants(
        @NotNull RubyCallArgumentContext context,
        @NotNull Consumer<? super LookupElement> elementsConsumer,
        @NotNull Predicate<String> lookupStringFilter
    ) {
        RPsiElement argument = context.getArgumentElement();
        RailsModelSymbol.processModels(context.getProject(), argument, model -> {
            // Lets a long walk over many models stop as soon as completion is cancelled.
            ProgressManager.checkCanceled();

            String className = model.getFQNWithNesting().getFullPath();
            if (lookupStringFilter.test(className)) {
                elementsConsumer.consume(
                    ParamDefBase.createLookupItem(context, className, LookupItemType.String, RailsIcons.RAILS_MODEL_ICON)
                );
            }
            // Returning true keeps the walk going, so every model is visited whether or not it was
            // offered.
            return true;
        });
    }

    @Override
    public @Nullable PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
        // `getOnlyItem` yields null for zero or several declarations, so a single target exists
        // only when resolution is unambiguous.
        return ContainerUtil.getOnlyItem(multiResolve(context));
    }
}
