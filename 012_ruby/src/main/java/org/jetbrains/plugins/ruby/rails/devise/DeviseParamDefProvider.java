/*
 * Declares, for the Devise helpers, which arguments code insight accepts in calls. It covers
 * `devise` calls in models and `devise_for` calls in routes. `registerParamDefs` builds both
 * definitions from `ParamDefExpressionUtil` combinators. Three private factories supply shared
 * pieces: controller names, module names and a model reference that must be a string.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.util.containers.ContainerUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.ModelRefParam;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.RailsParamDefUtil;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionConvertable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefProviderBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

public final class DeviseParamDefProvider extends ParamDefProviderBase {
    @Override
    protected void registerParamDefs() {
        // The `devise` call takes one simple argument or more, each one a module name from
        // `deviseGroupParamDef`.
        this.paramDef("Devise::Models", "devise", ParamDefExpressionUtil.oneSimpleArgOrMoreOf(deviseGroupParamDef()));
        // The first argument of `devise_for` is a model reference, followed by a hash of known
        // option keys. `class_name` must be a string naming a model, and `sign_out_via` takes one
        // or more HTTP verbs. `skip` accepts `all` or controller names, while `skip_helpers`
        // accepts a boolean or controller names. Keys marked `any()` are listed without checking
        // their values.
        this.paramDef("ActionDispatch::Routing::Mapper", "devise_for", RailsParamDefUtil.modelRef(), ParamDefExpressionUtil.hash().add(ParamDefExpressionUtil.s("class_name"), stringModelRef()).add(ParamDefExpressionUtil.s("path"), ParamDefExpressionUtil.string()).add(ParamDefExpressionUtil.s("singular"), ParamDefExpressionUtil.string()).add(ParamDefExpressionUtil.s("path_names"), ParamDefExpressionUtil.any()).add(ParamDefExpressionUtil.s("controllers"), ParamDefExpressionUtil.any()).add(ParamDefExpressionUtil.s("failure_app"), ParamDefExpressionUtil.any()).add(ParamDefExpressionUtil.s("sign_out_via"), ParamDefExpressionUtil.oneSimpleArgOrMoreOf(RailsParamDefUtil.httpVerb())).add(ParamDefExpressionUtil.s("module"), ParamDefExpressionUtil.string()).add(ParamDefExpressionUtil.s("skip"), ParamDefExpressionUtil.either(ParamDefExpressionUtil.s("all"), ParamDefExpressionUtil.oneSimpleArgOrMoreOf(controllers()))).add(ParamDefExpressionUtil.s("only"), ParamDefExpressionUtil.oneSimpleArgOrMoreOf(controllers())).add(ParamDefExpressionUtil.s("skip_helpers"), ParamDefExpressionUtil.either(ParamDefExpressionUtil.bool(), ParamDefExpressionUtil.oneSimpleArgOrMoreOf(controllers()))).add(ParamDefExpressionUtil.s("format"), ParamDefExpressionUtil.bool()).add(ParamDefExpressionUtil.s("constraints"), ParamDefExpressionUtil.any()).add(ParamDefExpressionUtil.s("defaults"), ParamDefExpressionUtil.any()).add(ParamDefExpressionUtil.s("router_name"), ParamDefExpressionUtil.any()));
    }

    @NotNull
    private static ParamDefExpressionConvertable controllers() {
        // Exactly six controller names are accepted, written as either a string or a symbol;
        // `skip`, `only` and `skip_helpers` reuse this.
        return ParamDefExpressionUtil.oneOfStringsOrSymbols(ParamDefExpressionUtil.s("sessions"), ParamDefExpressionUtil.s("passwords"), ParamDefExpressionUtil.s("confirmations"), ParamDefExpressionUtil.s("unlocks"), ParamDefExpressionUtil.s("registrations"), ParamDefExpressionUtil.s("omniauth_callbacks"));
    }

    @NotNull
    private static ParamDefExpressionConvertable deviseGroupParamDef() {
        // Names come from the `DeviseModule` enum, so adding an enum constant adds an accepted
        // name; a constant named `FOO` is accepted as `foo`. `Locale.ROOT` keeps the lowercasing
        // independent of the user's locale.
        ParamDefExpressionConvertable convertable = ParamDefExpressionUtil.oneOfStringsOrSymbols(ContainerUtil.map(DeviseModule.values(), (it) -> {
            return ParamDefExpressionUtil.s(it.name().toLowerCase(Locale.ROOT));
        }).toArray());
        return convertable;
    }

    @NotNull
    private static ParamDefExpressionConvertable stringModelRef() {
        // An anonymous `ModelRefParam` that narrows the base check to string literals.
        return new ModelRefParam() {
            @Override
            @NotNull
            public InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
                RPsiElement arg = context.getArgumentElement();
                InspectionResult result;
                // Any argument that is not a string literal, such as a symbol, gets a
                // not-applicable result labelled "String" and never reaches the model lookup.
                if (!(arg instanceof RStringLiteral)) {
                    result = InspectionResult.createNotApplicableResult(arg, "String");
                    return result;
                } else {
                    // String literals go through the inherited model-reference inspection.
                    result = super.inspectReference(context);
                    return result;
                }
            }
        };
    }
}
