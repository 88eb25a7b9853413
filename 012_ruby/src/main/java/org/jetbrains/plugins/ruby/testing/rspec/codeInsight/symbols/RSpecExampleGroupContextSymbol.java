/*
 * Symbol for an RSpec example group that lets name resolution see what the surrounding spec
 * defines. processChildren walks its sources in a fixed order and stops as soon as the processor
 * returns false. The order is: symbol-defining DSL calls in enclosing groups, inherited
 * class/module children, Rails named routes, a companion expectations context, and finally the
 * defining calls inside shared groups that enclosing groups include. Every source except the
 * inherited children needs an invocation point, because the enclosing groups are found by climbing
 * the PSI tree from it.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsClassModuleSymbol;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecSymbolDefiningCallType;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RubyRSpecSharedContextIndexName;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public class RSpecExampleGroupContextSymbol extends RSpecContextSymbol {

    /**
     * Only the value "helper" is tested, by isHelperGroup. Null or any other value means this is
     * not a helper group.
     */
    private final @Nullable String myGroupType;
    private final @NotNull RSpecExpectationsContextSymbol myExpectationsContextSymbol;

    public RSpecExampleGroupContextSymbol(@NotNull RContainer originalContainer, @Nullable String groupType, @Nullable RContainer superClass,
                                          @NotNull List<Symbol> implicitIncludes, @NotNull List<Symbol> implicitExctends, @NotNull List<Symbol> implicitSuperclasses) {
        super(originalContainer, superClass, implicitIncludes, implicitExctends, implicitSuperclasses);
        myGroupType = groupType;
        // Created once per group symbol and reused by every processChildren call. It shares this
        // group's container and superclass and gets an empty list.
        myExpectationsContextSymbol = new RSpecExpectationsContextSymbol(originalContainer, superClass, Collections.emptyList());
    }

    public boolean isHelperGroup() {
        return "helper".equals(myGroupType);
    }

    @Override
    public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
        // Each step returns false early, so a processor that has found what it needs ends the
        // whole walk. DSL definitions from enclosing groups are offered before inherited children,
        // so they are seen first.
        if (invocationPoint != null && !processRSpecSymbolDefiningCallType(processor, invocationPoint)) return false;

        if (!super.processChildren(processor, invocationPoint)) return false;

        // Named routes are offered only when the invocation point belongs to a Rails application.
        RailsApp app = invocationPoint != null ? RailsApp.fromPsiElement(invocationPoint) : null;
        if (app != null && !RailsClassModuleSymbol.processNamedRoutes(processor, this, app)) return false;

        if (invocationPoint != null && !myExpectationsContextSymbol.processChildren(processor, invocationPoint)) return false;

        if (invocationPoint != null && !processIncludedSharedGroupSymbols(processor, invocationPoint)) return false;

        return true;
    }


    /**
     * Processes rspec dsl calls of the enclosing example groups whose call type is
     * {@link org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecSymbolDefiningCallType}
     *
     */
    private boolean processRSpecSymbolDefiningCallType(SymbolPsiProcessor processor, PsiElement invocationPoint) {
        // Climbs through every enclosing block call from the innermost outward, so definitions in
        // nearer groups are offered before those in outer ones.
        for (RBlockCall rBlockCall = PsiTreeUtil.getParentOfType(invocationPoint, RBlockCall.class); rBlockCall != null;
             rBlockCall = PsiTreeUtil.getParentOfType(rBlockCall, RBlockCall.class)) {

            if (RSpecUtil.isExampleGroupCall(rBlockCall) || RSpecUtil.isSharedExampleGroupCall(rBlockCall)) {
                // Statements are read in reverse, so within one group a later definition is
                // offered before an earlier one. Only calls whose call type is an
                // RSpecSymbolDefiningCallType are kept.
                List<RPossibleCall> calls = StreamEx.ofReversed(rBlockCall.getBlock().getCompoundStatement().getStatements())
                        .select(RPossibleCall.class).filter(it -> it.getCallType() instanceof RSpecSymbolDefiningCallType).toList();

                for (RPossibleCall call : calls) {
                    // For a call with a block, the inner call is what gets processed. An RCall and
                    // a bare identifier each go through their own method on the call type. Any
                    // other form is skipped.
                    RPossibleCall realCall = (call instanceof RBlockCall) ? ((RBlockCall)call).getCall() : call;
                    if (realCall instanceof RCall && !call.getCallType().process(processor, this, (RCall) realCall, invocationPoint)) {
                        return false;
                    }
                    if (realCall instanceof RIdentifier &&
                            !call.getCallType().processRIdentifier(processor, this, (RIdentifier) realCall, invocationPoint)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Resolves rspec expressions {@link org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil#isIncludedSharedGroupRef(org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall)}
     * that include shared groups
     */
    private boolean processIncludedSharedGroupSymbols(@NotNull SymbolPsiProcessor processor, @NotNull PsiElement invocationPoint) {
        // Shared groups found through the shared-context index are searched; each hit's parent
        // block holds the definitions the including group gains.
        List<RCall> sharedGroupDefiningCalls = getIncludedSharedGroupDefiningCalls(invocationPoint);

        for (RCall call : sharedGroupDefiningCalls) {
            RBlockCallBase contextBlock =
                    ObjectUtils.tryCast(PsiTreeUtil.getStubOrPsiParent(call), RBlockCallBase.class);

            // An index hit whose parent is not a block call has no body to read, so it is skipped.
            if (contextBlock == null) {
                continue;
            }

            List<RCall> definingCalls;
            // A stub-backed block is read through the stub tree; otherwise the parsed statements
            // are used. Both paths keep block calls that pass isProbablyInDefiningCallScope, take
            // their inner RCall, and drop any without one.
            if (contextBlock.getStub() != null) {
                definingCalls = Stream.ofNullable(PsiTreeUtil.getStubChildOfType(contextBlock, RCodeBlock.class))
                        .flatMap(it -> PsiTreeUtil.getStubChildrenOfTypeAsList(it, RBlockCall.class).stream())
                        .filter(RSpecUtil::isProbablyInDefiningCallScope)
                        .flatMap(it -> Stream.ofNullable(PsiTreeUtil.getStubChildOfType(it, RCall.class)))
                        .toList();
            }
            else {
                definingCalls = contextBlock.getBlock().getCompoundStatement().getStatements()
                        .stream()
                        .mapMulti(StreamUtil.select(RBlockCall.class))
                        .filter(RSpecUtil::isProbablyInDefiningCallScope)
                        .map(RPossibleCall::getPsiCommand)
                        .filter(Objects::nonNull)
                        .map(RCallNavigator::getByCommand)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
            }

            // ContainerUtil.process stops at the first false, and that result is returned so the
            // whole walk ends there.
            if (!ContainerUtil.process(definingCalls, definingCall -> definingCall.getCallType()
                    .process(processor, this, definingCall, invocationPoint))) return false;

        }

        return true;
    }

    @NotNull
    private static List<RCall> getIncludedSharedGroupDefiningCalls(@NotNull PsiElement invocationPoint) {
        // Gathers index hits for the shared groups included by each enclosing example or shared
        // group, working from the innermost group outward.
        List<RCall> sharedContextCalls = new ArrayList<>();
        Project project = invocationPoint.getProject();
        GlobalSearchScope scope = invocationPoint.getResolveScope();

        for (RBlockCall exampleGroupCall = PsiTreeUtil.getParentOfType(invocationPoint, RBlockCall.class);
             exampleGroupCall != null; exampleGroupCall = PsiTreeUtil.getParentOfType(exampleGroupCall, RBlockCall.class)) {

            if (RSpecUtil.isExampleGroupCall(exampleGroupCall) || RSpecUtil.isSharedExampleGroupCall(exampleGroupCall)) {

                // The shared group name comes from the first argument of each include-style call.
                // Arguments that have no name are dropped.
                List<String> sharedGroupNames = exampleGroupCall.getBlock().getCompoundStatement().getStatements().stream()
                        .mapMulti(StreamUtil.select(RCall.class))
                        .filter(RSpecUtil::isIncludedSharedGroupRef)
                        .map(call -> call.getArguments().get(0).getName())
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

                // Hits for one group are reversed before being appended. For example, including A
                // and then B yields B's hits before A's, in line with the reverse statement order
                // used for DSL calls.
                sharedContextCalls.addAll(ContainerUtil.reverse(sharedGroupNames.stream()
                        .flatMap(sharedGroupName -> RubyRSpecSharedContextIndexName.getInstance()
                                .getElements(project, scope, sharedGroupName).stream()).collect(Collectors.toList())));
            }
        }

        return sharedContextCalls;
    }
}
