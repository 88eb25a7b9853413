/*
 * Reports optional Ruby parameters whose default values do not match the type expected by
 * pluggable expected-type providers. buildVisitor hands the current set of disabled provider ids
 * and the nilability flag to MyVisitor, which copies them. For each optional parameter of a method
 * or block, the visitor infers the type of the default expression, asks every enabled provider for
 * an expected type, and reports type mismatches and, when enabled, nilability mismatches.
 * readSettings, writeSettings, the options pane and the option controller all work on the same
 * disabled-id set and flag.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RArgumentListNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;

public final class RubyMismatchedParameterTypeInspection extends LocalInspectionTool {
    /**
     * Ids of the providers the user has switched off; a provider not listed here is enabled.
     */
    private final Set<String> myDisabledExpectedTypeProviders = new TreeSet<>();
    private boolean myCheckNilability = true;

    @Override
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        // The visitor takes a snapshot of the settings, so option changes made after this call are
        // not seen by this pass.
        return new MyVisitor(holder, myDisabledExpectedTypeProviders, myCheckNilability);
    }

    @Override
    public @NotNull OptPane getOptionsPane() {
        // One option component per registered provider, under the "RubyExpectedTypeProvider"
        // prefix that getOptionController routes to the disabled-id set.
        final List<OptRegularComponent> optComponents = new ArrayList<>(RubyMismatchedTypeInspectionUtil.createOptExtensionComponents(
                RubyExpectedParameterTypeProvider.EP_NAME,
                RubyExpectedParameterTypeProvider::getId,
                RubyExpectedParameterTypeProvider::getDisplayName,
                "RubyExpectedTypeProvider")
        );

        // The string must match the field name myCheckNilability, because the default option
        // binding resolves options by field name.
        optComponents.add(RubyMismatchedTypeInspectionUtil.createOptCheckNilabilityComponent("myCheckNilability"));

        return OptPane.pane(optComponents.toArray(new OptRegularComponent[0]));
    }

    @Override
    public @NotNull OptionController getOptionController() {
        // Option ids with the provider prefix are read and written through the disabled-id set;
        // all other ids, such as myCheckNilability, use the inherited binding.
        return super.getOptionController()
                .onPrefix("RubyExpectedTypeProvider",
                        RubyMismatchedTypeInspectionUtil.createOptionController(myDisabledExpectedTypeProviders));
    }

    @Override
    public void readSettings(@NotNull Element node) {
        for (final Pair<String, Boolean> pair : RubyMismatchedTypeInspectionUtil.readExtensionSettings(node)) {
            // Only ids stored with a false flag are recorded, so a provider with no saved entry
            // stays enabled.
            if (!pair.getSecond()) {
                myDisabledExpectedTypeProviders.add(pair.getFirst());
            }
        }

        myCheckNilability = RubyMismatchedTypeInspectionUtil.readCheckNilabilitySetting(node);
    }

    @TestOnly
    public void setDisabledExpectedTypeProviders(@NotNull final Set<String> disabledExpectedTypeProviders) {
        // Clearing first makes the given set replace the current one rather than merge with it.
        myDisabledExpectedTypeProviders.clear();
        myDisabledExpectedTypeProviders.addAll(disabledExpectedTypeProviders);
    }

    @Override
    public void writeSettings(@NotNull Element node) {
        RubyMismatchedTypeInspectionUtil.writeExtensionSettings(node, myDisabledExpectedTypeProviders);

        RubyMismatchedTypeInspectionUtil.writeCheckNilabilitySetting(node, myCheckNilability);
    }

    static private final class MyVisitor extends RubyMismatchedTypeVisitor {
        private final Set<String> myDisabledExpectedTypeProviders;
        private final boolean myCheckNilability;

        private MyVisitor(@NotNull final ProblemsHolder holder,
                          @NotNull final Set<String> disabledExpectedTypeProviders,
                          final boolean checkNilability) {
            super(holder);
            // An unmodifiable copy, so the visitor is independent of the inspection's mutable set.
            myDisabledExpectedTypeProviders = Set.copyOf(disabledExpectedTypeProviders);
            myCheckNilability = checkNilability;
        }

        @Override
        public void visitRArgument(@NotNull RArgument parameter) {
            final ArgumentInfo.Type type = parameter.getType();
            // Only optional parameters carry a default value that can be checked; required ones
            // are skipped.
            if (!type.isOptional()) {
                return;
            }

            final var parameterList = RArgumentListNavigator.getByArgument(parameter);
            if (parameterList == null) {
                return;
            }

            // The parameter list belongs either to a method definition or to a block's parameters;
            // a list that belongs to neither is not checked.
            final var method = RMethodNavigator.getByParameters(parameterList);
            final var call = RBlockCallNavigator.getByBlockParameters(parameterList);
            if (method == null && call == null) {
                return;
            }

            final var value = parameter.getValue();  // expression
            if (value == null) {
                return;
            }

            // An empty result means no type could be inferred for the default, so there is nothing
            // to compare.
            final var actualTypeWithNilability = RTypeWithNilability.fromPsiElement(value);
            if (actualTypeWithNilability.isEmpty()) {
                return;
            }

            for (final var expectedTypeProvider : getEnabledExpectedTypeProviders()) {
                RTypeWithNilability typeWithNilability;

                // When a method is found, it is used even if a block call was also found.
                if (method != null) {
                    typeWithNilability = expectedTypeProvider.getExpectedParameterTypeWithNilability(method, parameter);
                } else {
                    typeWithNilability = expectedTypeProvider.getExpectedParameterTypeWithNilability(call, parameter);
                }

                // A null result means this provider has no expectation for the parameter, so the
                // next provider is tried.
                if (typeWithNilability == null) {
                    continue;
                }

                final RType expectedType = typeWithNilability.getType();
                final RType actualType = actualTypeWithNilability.getType();

                // Each provider's expectation is checked separately, so the same default value can
                // be reported once per disagreeing provider.
                checkExpectedType(expectedType, actualType, value, expectedTypeProvider.getMismatchedTypeQuickFixes(value));

                if (myCheckNilability) {
                    checkExpectedNilability(
                            typeWithNilability,
                            actualTypeWithNilability,
                            value,
                            expectedTypeProvider.getMismatchedTypeQuickFixes(value)
                    );
                }
            }
        }

        private @NotNull List<RubyExpectedParameterTypeProvider> getEnabledExpectedTypeProviders() {
            // The filter runs on every visited parameter against the current extension list, using
            // the ids copied into this visitor.
            return ContainerUtil.filter(
                    RubyExpectedParameterTypeProvider.EP_NAME.getExtensionList(),
                    tp -> !myDisabledExpectedTypeProviders.contains(tp.getId())
            );
        }
    }
}
