/*
 * Records a successful match: one or more param defs paired with the argument context they
 * matched, plus a flag that the following sibling is an alternative. The def given to the
 * constructor stays first and is the primary one from getParamDef; addAlternatives appends more in
 * order.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;

/**
 * This is a result of successful match of MatchContext ctx to ParamDefExpr p.
 */
public class MatchResult {
    @NotNull
    private final List<ParamDef> myAlternatives;
    @NotNull
    private RubyCallArgumentContext myContext;
    /**
     * Marks that the next sibling is an alternative.
     */
    private boolean myNextSiblingIsAlternative;

    public MatchResult(@NotNull ParamDef paramDef, @NotNull RubyCallArgumentContext context) {
        myAlternatives = new ArrayList<>();
        myAlternatives.add(paramDef);
        myContext = context;
    }

    public @NotNull ParamDef getParamDef() {
        // The constructor always adds one element, so index 0 is present.
        return myAlternatives.get(0);
    }

    public @NotNull RubyCallArgumentContext getContext() {
        return myContext;
    }

    public @NotNull List<ParamDef> getAlternatives() {
        // The live list is returned, so a caller's changes affect this result.
        return myAlternatives;
    }

    public void addAlternatives(@NotNull List<ParamDef> paramDefs) {
        myAlternatives.addAll(paramDefs);
    }

    void nextSiblingIsAlternative() {
        myNextSiblingIsAlternative = true;
    }

    boolean isNextSiblingAlternative() {
        return myNextSiblingIsAlternative;
    }

    @Override
    public String toString() {
        // Alternatives are joined with "|", e.g. MatchResult[a|b].
        return "MatchResult[" + StringUtil.join(myAlternatives, "|") + "]";
    }
}
