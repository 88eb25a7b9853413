/*
 * Reports a warning on a call argument that fits none of the expected forms. The expected type
 * names from the wrapped expression are copied, sorted and joined into an "or" list inside a
 * localized message, with the first name capitalized.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.ide.nls.NlsMessages;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression;

/**
 * The actual argument didn't conform to any of expected argument definitions.
 */
public class UnmatchedParamdef extends ParamDef {
    private static final Logger LOG = Logger.getInstance(UnmatchedParamdef.class);

    private final ParamDefExpression myParamDef;

    public UnmatchedParamdef(@NotNull ParamDefExpression paramDef) {
        super();
        myParamDef = paramDef;
    }

    @Override
    public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
        // The expected types come as an unordered set, so they are copied into a list that can be
        // sorted and edited, which keeps the message wording stable.
        List<String> types = new ArrayList<>(myParamDef.getArgumentExpectedTypes());
        // With an empty set, types.get(0) below would throw after the assertion is logged.
        LOG.assertTrue(!types.isEmpty());
        Collections.sort(types);
        // Only the first name is capitalized because it opens the message, e.g. {"symbol",
        // "array"} sorts to ["array", "symbol"] and becomes ["Array", "symbol"].
        types.set(0, StringUtil.capitalize(types.get(0)));

        return InspectionResult.createWarningResult(context.getArgumentElement(),
                RBundle.message("inspection.paramdef.warning.expected.type",
                        NlsMessages.formatOrList(types)));

    }
}
