/*
 * Flags Ruby assignments to a global variable whose value has an inferred type or nilability that
 * differs from what extension providers expect for that variable. A set of disabled provider ids
 * and a nilability switch are persisted to the settings element and shown in an options pane. Each
 * visitor gets a fixed copy of these settings when it is built. For each assignment to a global
 * variable it infers the value's type once, then runs the base visitor's type check and, if
 * enabled, its nilability check for every enabled provider that returns an expectation.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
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
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

public final class RubyMismatchedGlobalVariableTypeInspection extends LocalInspectionTool {
  /**
   * Only disabled ids are kept, so any provider id not in the set is treated as enabled.
   */
  private final @NotNull Set<String> myDisabledExpectedTypeProviders = new TreeSet<>();
  private boolean myCheckNilability = true;

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder, myDisabledExpectedTypeProviders, myCheckNilability);
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    List<OptRegularComponent> components = new ArrayList<>();
    // The prefix passed here must match the one in getOptionController so that the provider
    // checkboxes reach the disabled set.
    components.addAll(RubyMismatchedTypeInspectionUtil.createOptExtensionComponents(
      RubyExpectedGlobalVariableTypeProvider.EP_NAME,
      RubyExpectedGlobalVariableTypeProvider::getId,
      RubyExpectedGlobalVariableTypeProvider::getDisplayName,
      "RubyExpectedTypeProvider"
    ));
    components.add(RubyMismatchedTypeInspectionUtil.createOptCheckNilabilityComponent("myCheckNilability"));
    return OptPane.pane(components.toArray(new OptRegularComponent[0]));
  }

  @Override
  public @NotNull OptionController getOptionController() {
    // Ids under the provider prefix are handled by a controller over the disabled set, and the
    // rest by the inherited controller.
    return super.getOptionController().onPrefix(
      "RubyExpectedTypeProvider",
      RubyMismatchedTypeInspectionUtil.createOptionController(myDisabledExpectedTypeProviders)
    );
  }

  @Override
  public void readSettings(@NotNull Element node) {
    // Entries stored as true are ignored; false entries are added to the set without clearing it
    // first.
    for (Pair<String, Boolean> extension : RubyMismatchedTypeInspectionUtil.readExtensionSettings(node)) {
      if (!extension.getSecond()) {
        myDisabledExpectedTypeProviders.add(extension.getFirst());
      }
    }
    myCheckNilability = RubyMismatchedTypeInspectionUtil.readCheckNilabilitySetting(node);
  }

  @TestOnly
  public void setDisabledExpectedTypeProviders(@NotNull Set<String> disabledExpectedTypeProviders) {
    myDisabledExpectedTypeProviders.clear();
    myDisabledExpectedTypeProviders.addAll(disabledExpectedTypeProviders);
  }

  @Override
  public void writeSettings(@NotNull Element node) {
    RubyMismatchedTypeInspectionUtil.writeExtensionSettings(node, myDisabledExpectedTypeProviders);
    RubyMismatchedTypeInspectionUtil.writeCheckNilabilitySetting(node, myCheckNilability);
  }

  private static final class MyVisitor extends RubyMismatchedTypeVisitor {
    private final @NotNull Set<String> myDisabledExpectedTypeProviders;
    private final boolean myCheckNilability;

    private MyVisitor(@NotNull ProblemsHolder holder, @NotNull Set<String> disabledExpectedTypeProviders, boolean checkNilability) {
      super(holder);
      // The visitor works on its own copy, so edits to the inspection's set after this point do
      // not reach it.
      myDisabledExpectedTypeProviders = Set.copyOf(disabledExpectedTypeProviders);
      myCheckNilability = checkNilability;
    }

    @Override
    public void visitRAssignmentExpression(@NotNull RAssignmentExpression assignment) {
      // Only a direct global variable target counts; any other target gives null and the
      // assignment is skipped.
      RGlobalVariable globalVariable = ObjectUtils.tryCast(assignment.getObject(), RGlobalVariable.class);
      if (globalVariable == null) return;

      RPsiElement value = assignment.getValue();
      if (value == null) return;
      RTypeWithNilability actualTypeWithNilability = RTypeWithNilability.fromPsiElement(value);
      // An empty inferred type gives nothing to compare, so the method returns before consulting
      // any provider.
      if (actualTypeWithNilability.isEmpty()) return;

      for (RubyExpectedGlobalVariableTypeProvider extension : getEnabledExpectedTypeProviders()) {
        RTypeWithNilability typeWithNilability = extension.getExpectedGlobalVariableTypeWithNilability(globalVariable);
        // A provider returning null has no expectation for this variable and is skipped.
        if (typeWithNilability == null) continue;

        RType expectedType = typeWithNilability.getType();
        RType actualType = actualTypeWithNilability.getType();
        // The quick fixes come from the provider that supplied the expectation, so a report offers
        // that provider's fixes.
        checkExpectedType(expectedType, actualType, value, extension.getMismatchedTypeQuickFixes(value));
        if (myCheckNilability) {
          checkExpectedNilability(typeWithNilability, actualTypeWithNilability, value, extension.getMismatchedTypeQuickFixes(value));
        }
      }
    }

    private @NotNull List<RubyExpectedGlobalVariableTypeProvider> getEnabledExpectedTypeProviders() {
      // The extension list is read again for each assignment and filtered against the copied
      // disabled ids.
      return ContainerUtil.filter(RubyExpectedGlobalVariableTypeProvider.EP_NAME.getExtensionList(),
                                  it -> !myDisabledExpectedTypeProviders.contains(it.getId()));
    }
  }
}
