/*
 * Adds debugger tree nodes for variables that the Ruby code around the current stop position
 * refers to, beyond ordinary locals. The constructor runs once under a read action. It finds the
 * PSI container at the source position and collects four ordered name sets: instance fields,
 * constants, names from context providers, and globals. It also records their union.
 * addContextVariableNodes then asks the live frame for each name and adds one child node per value
 * it gets back. Constants are first filtered in a single batched Ruby evaluation, so only
 * constants that are already loaded and are not classes or modules are shown.
 */
package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.containers.OrderedSet;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueChildrenList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.jetbrains.plugins.ruby.ruby.debugger.values.RubyDebugValue;
import org.jetbrains.plugins.ruby.ruby.debugger.values.RubyDebugValueFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyVariable;

public final class ContextVariablesCollector {
    private static final Logger LOG = Logger.getInstance(ContextVariablesCollector.class);
    /**
     * Union of all four name sets, in insertion order and without duplicates, returned by
     * getProcessedContextVariables.
     */
    private final @NotNull OrderedSet<String> myProcessedGlobals = new OrderedSet<>();
    private final @NotNull XCompositeNode myParentNode;
    private final @NotNull RubyStackFrame myRubyStackFrame;
    private final @NotNull RubyFrame myRubyFrame;
    private final @Nullable XSourcePosition myPosition;
    /**
     * The four name sets start empty and stay empty if the constructor's read action returns
     * early, so addContextVariableNodes then adds nothing.
     */
    private @NotNull OrderedSet<String> myFieldsMentionedInContext = new OrderedSet<>();
    private @NotNull OrderedSet<String> myConstantsMentionedInContext = new OrderedSet<>();
    private @NotNull OrderedSet<String> myContextInfosFromProviders = new OrderedSet<>();
    private @NotNull OrderedSet<String> myGlobalsMentionedInContext = new OrderedSet<>();
    /**
     * Set from the PSI scope inside the read action; stays null when the position, file, element
     * or container cannot be found.
     */
    private Project myProject = null;

    public ContextVariablesCollector(final @NotNull Project project,
                                     final @NotNull XCompositeNode parentNode,
                                     final @NotNull RubyStackFrame rubyStackFrame,
                                     final @Nullable XSourcePosition position) {
        myParentNode = parentNode;
        myRubyStackFrame = rubyStackFrame;
        myRubyFrame = myRubyStackFrame.getRubyFrame();
        myPosition = position;
        // PSI lookups must run inside a read action. Each null check bails out so that a missing
        // file, element or enclosing container leaves the collector with empty sets.
        ApplicationManager.getApplication().runReadAction(() -> {
            if (position == null) return;
            final PsiFile psiFile = PsiManager.getInstance(project).findFile(position.getFile());
            if (psiFile == null) return;
            final PsiElement context = psiFile.findElementAt(position.getOffset());
            if (context == null) return;
            final RContainer scope = RubyPsiUtilCore.getParentContainer(context);
            if (scope == null) return;
            myFieldsMentionedInContext = RubyDebuggerSupportUtils.collectFieldsMentionedInContext(scope);
            myConstantsMentionedInContext = RubyDebuggerSupportUtils.collectConstantsMentionedInContext(scope);
            myContextInfosFromProviders = RubyDebuggerSupportUtils.collectContextInfoFromProviders(scope, position);
            myGlobalsMentionedInContext = RubyDebuggerSupportUtils.addGlobalsMentionedInContext(scope);

            // Order here is fields, constants, provider infos, globals; a name found in more than
            // one set keeps its first position.
            myProcessedGlobals.addAll(myFieldsMentionedInContext);
            myProcessedGlobals.addAll(myConstantsMentionedInContext);
            myProcessedGlobals.addAll(myContextInfosFromProviders);
            myProcessedGlobals.addAll(myGlobalsMentionedInContext);

            myProject = scope.getProject();
        });
    }

    public @NotNull OrderedSet<String> getProcessedContextVariables() {
        return myProcessedGlobals;
    }

    /**
     * Nodes are added in the same group order as the union above, but a name that occurs in
     * several groups is evaluated and added once per group.
     */
    public void addContextVariableNodes() {
        addVariableNodes(myFieldsMentionedInContext);
        addConstantContextVariableNodes();
        addVariableNodes(myContextInfosFromProviders);
        addVariableNodes(myGlobalsMentionedInContext);
    }

    /* Adding variables */

    private void addVariableNodes(final List<String> contextVariableNames) {
        // Each name is evaluated on its own; a name that fails to evaluate is skipped without
        // stopping the rest.
        for (final String fieldName : contextVariableNames) {
            final RubyVariable fieldVariable = computeRubyVariable(fieldName);
            if (fieldVariable == null) continue;
            addVariableNode(fieldName, fieldVariable);
        }
    }

    private void addConstantContextVariableNodes() {
        // Unlike the other groups, constants go through one batched validity check first, and any
        // failure there drops every constant.
        final List<String> validConstants = getValidConstants(myConstantsMentionedInContext);
        for (final String constantName : validConstants) {
            final RubyVariable constantVariable = computeRubyVariable(constantName);
            if (constantVariable == null) continue;
            addVariableNode(constantName, constantVariable);
        }
    }

    private void addVariableNode(final @NotNull String variableName, final @NotNull RubyVariable rubyVariable) {
        final RubyDebugValue variableDebugValue =
                RubyDebugValueFactory.create(myProject, myPosition, myRubyStackFrame, null, variableName, rubyVariable);
        final XValueChildrenList singletonChildList = XValueChildrenList.singleton(variableName, variableDebugValue);
        // Passing false tells the parent node more children may still follow.
        myParentNode.addChildren(singletonChildList, false);
    }

    /* Computing of variables */

    private @Nullable RubyVariable computeRubyVariable(final @NotNull String variableName) {
        // The name itself is evaluated as a Ruby expression in the stopped frame. A
        // RubyDebuggerException is logged at info level and turned into null, so the caller skips
        // that name.
        try {
            return myRubyFrame.inspectExpression(variableName);
        } catch (RubyDebuggerException e) {
            LOG.info("Failed to get a context variable " + variableName + ".", e);
            return null;
        }
    }

    /* Constants */

    private @NotNull List<String> getValidConstants(final @NotNull List<String> fqnConstantsNames) {
        // Create is-Initialized-Query list from given list (same sequence)
        final ArrayList<String> isConstantsValidQueries = new ArrayList<>();
        // Builds one quoted Ruby condition per constant, in the same order as the input list, so
        // results can later be matched back by index.
        for (final String fqnConstantName : fqnConstantsNames) {
            final List<FqnConstant> fqnConstantRunningList = FqnConstant.createFqnConstantRunningList(fqnConstantName);
            // Create is-Valid queries
            final StringJoiner isValidConstantQueryJoiner = new StringJoiner(" && ", "'", "'");
            // For "A::B" the running list is (Module, A) then (A, B). The condition becomes
            // '(Module.const_defined? :A) && ((Module.autoload? :A) == nil) && (A.const_defined?
            // :B) && ((A.autoload? :B) == nil) && (not (A::B.is_a? Class)) && (not (A::B.is_a?
            // Module))'.
            addIsConstantInitializedQueryPart(isValidConstantQueryJoiner, fqnConstantRunningList);
            // These checks are appended after the definedness checks, so Ruby's short-circuit &&
            // reaches A::B itself only once every enclosing level is known to be defined and not
            // pending autoload.
            addIsConstantNotClassOrModuleQueryPart(isValidConstantQueryJoiner, fqnConstantName);
            isConstantsValidQueries.add(isValidConstantQueryJoiner.toString());
        }

        // Create one query using the queries list
        final String requestQuery = buildRequestQuery(isConstantsValidQueries);

        // Eval the query and get the is Valid List (1-1)
        final List<Boolean> isConstantValidList = requestIsConstantsValid(requestQuery);

        // Correctness checks. Result should correspond to the query, else return empty list
        if (isConstantValidList == null) return Collections.emptyList();
        // Results map to names purely by position, so a count mismatch makes every pairing
        // unreliable and no constants are shown.
        if (isConstantValidList.size() != fqnConstantsNames.size()) {
            LOG.info("Query eval result contains different elements! " +
                    "Constant names: " + fqnConstantsNames + ". " +
                    "Query: " + requestQuery + ". " +
                    "Query eval result: " + isConstantValidList);
            return Collections.emptyList();
        }

        // Construct the result list consisting only of constants names
        // which corresponding value is true
        return IntStream.range(0, fqnConstantsNames.size())
                .filter(i -> isConstantValidList.get(i))
                .mapToObj(fqnConstantsNames::get)
                .collect(Collectors.toList());
    }

    private @Nullable List<Boolean> requestIsConstantsValid(final @NotNull String eachConstantInitializedQuery) {
        try {
            final RubyVariable expressionResultArray = myRubyFrame.inspectExpression(eachConstantInitializedQuery);
            // The batched expression must come back as a collection; a null or scalar result is
            // logged and reported as null, which the caller treats as failure.
            if (expressionResultArray == null || !expressionResultArray.getVariableInfo().isCollection()) {
                LOG.info("Failed to eval the query: " + eachConstantInitializedQuery);
                return null;
            }

            final RubyVariable[] expressionResultElements = expressionResultArray.getValue().getVariables();
            // Each element's display string is parsed with Boolean.parseBoolean, so only "true"
            // (case-insensitive) counts as valid, and nil or error text counts as false.
            return Arrays.stream(expressionResultElements)
                    .map(element -> Boolean.parseBoolean(element.getValue().getValueString()))
                    .toList();
        } catch (final RubyDebuggerException e) {
            LOG.info("Failed to eval the query: " + eachConstantInitializedQuery, e);
            return null;
        }
    }

    private static void addIsConstantInitializedQueryPart(final @NotNull StringJoiner isConstantInitializedQueryJoiner,
                                                          final @NotNull List<FqnConstant> fqnConstantNamespaceRunningList) {
        for (final FqnConstant fqnConstant : fqnConstantNamespaceRunningList) {
            // const_defined? is true for a constant that is merely registered for autoload. The
            // autoload? part must also return nil, so that referring to the constant does not load
            // it.
            final String isConstDefinedQueryPart = "(" + fqnConstant.namespaceName() + ".const_defined? :" + fqnConstant.constantName() + ")";
            isConstantInitializedQueryJoiner.add(isConstDefinedQueryPart);
            final String isConstLoadedQueryPart = "((" + fqnConstant.namespaceName() + ".autoload? :" + fqnConstant.constantName() + ") == nil)";
            isConstantInitializedQueryJoiner.add(isConstLoadedQueryPart);
        }
    }

    private static void addIsConstantNotClassOrModuleQueryPart(final @NotNull StringJoiner isConstantInitializedQueryJoiner,
                                                               final @NotNull String fqnConstantName) {
        // Excludes classes and modules, so only constants holding plain values get nodes.
        isConstantInitializedQueryJoiner.add("(not (" + fqnConstantName + ".is_a? Class))");
        isConstantInitializedQueryJoiner.add("(not (" + fqnConstantName + ".is_a? Module))");
    }

    private static @NotNull String buildRequestQuery(final @NotNull List<String> isConstantInitializedRubyQueries) {
        final StringJoiner queriesArrayStringJoiner = new StringJoiner(", ", "[", "]");
        for (final String query : isConstantInitializedRubyQueries) {
            queriesArrayStringJoiner.add(query);
        }
        // Produces a Ruby array of quoted condition strings and evaluates each one in the frame.
        // For two constants it reads "['c1', 'c2'].map { |query| eval(query)}" and yields an array
        // of two booleans.
        return queriesArrayStringJoiner + ".map { |query| eval(query)}";
    }

    /* Inner classes */

    /**
     * Represents a constant consisting of:
     * 1) fully qualified name of a namespace it originates from (i.e. "Module::ClassOne"), or
     * 2) the root namespace object
     * 3) it's name.
     */
    private record FqnConstant(@NotNull String namespaceName, @NotNull String constantName) {
        /**
         * Splits a qualified name on "::" into one entry per level, each pairing the
         * already-walked prefix with the next segment. "A::B::C" yields (Module, A), (A, B) and
         * (A::B, C).
         */
        public static List<FqnConstant> createFqnConstantRunningList(final @NotNull String fqnConstantName) {
            final List<String> fqnNamespaceParts = StringUtil.split(fqnConstantName, "::");
            final ArrayList<FqnConstant> resultRunningList = new ArrayList<>();

            // add root namespace info
            final String firstFqnNamespacePart = fqnNamespaceParts.get(0);
            // The first segment is looked up on Module, which here stands for the top-level
            // namespace.
            resultRunningList.add(new FqnConstant("Module", firstFqnNamespacePart));

            // add rest of the namespace info thanks to the running list accumulator
            final StringBuilder accumulator = new StringBuilder(firstFqnNamespacePart);
            for (int i = 1; i < fqnNamespaceParts.size(); i++) {
                final String currentFqnNamespacePart = fqnNamespaceParts.get(i);
                resultRunningList.add(new FqnConstant(accumulator.toString(), currentFqnNamespacePart));
                // The accumulator is extended only after the entry is added, so each entry's
                // namespace excludes its own segment.
                accumulator.append("::").append(currentFqnNamespacePart);
            }
            return resultRunningList;
        }
    }
}
