/*
 * Flags Ruby assignments to a constant whose value has an inferred type or nilability that differs
 * from what extension providers expect for that constant. The inspection keeps two settings, a set
 * of disabled provider ids and a nilability switch. It reads and writes them to the settings
 * element and shows them in an options pane. Each visitor gets a copy of these settings when it is
 * built, so later changes affect only visitors built afterwards. For each assignment the visitor
 * finds the target constant and infers the value's type once. It then asks every enabled provider
 * for an expected type and reports through the base visitor's checks.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public final class RubyMismatchedConstantTypeInspection extends LocalInspectionTool {
  /**
   * Only disabled ids are stored, so any provider whose id is absent counts as enabled, including
   * one registered later; the TreeSet keeps the ids sorted.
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
    // The provider checkboxes use the same "RubyExpectedTypeProvider" prefix that
    // getOptionController routes to the disabled set, so the two strings must match.
    components.addAll(RubyMismatchedTypeInspectionUtil.createOptExtensionComponents(
      RubyExpectedConstantTypeProvider.EP_NAME,
      RubyExpectedConstantTypeProvider::getId,
      RubyExpectedConstantTypeProvider::getDisplayName,
      "RubyExpectedTypeProvider"
    ));
    // The string names the boolean field this checkbox binds to, so it must stay equal to that
    // field's name.
    components.add(RubyMismatchedTypeInspectionUtil.createOptCheckNilabilityComponent("myCheckNilability"));
    return OptPane.pane(components.toArray(new OptRegularComponent[0]));
  }

  @Override
  public @NotNull OptionController getOptionController() {
    // Option ids with the provider prefix are served by a controller over the disabled set; all
    // other ids fall back to the inherited controller.
    return super.getOptionController().onPrefix(
      "RubyExpectedTypeProvider",
      RubyMismatchedTypeInspectionUtil.createOptionController(myDisabledExpectedTypeProviders)
    );
  }

  @Override
  public void readSettings(@NotNull Element node) {
    // Only entries stored as false are added, and the set is not cleared first, so ids already
    // disabled stay disabled.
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

    private MyVisitor(@NotNull ProblemsHolder holder, @NotNull Set<String> disabledExpectedConstantTypeProviders, boolean checkNilability) {
      super(holder);
      // Set.copyOf takes a fixed copy, so toggling providers while the visitor runs cannot change
      // which providers it consults.
      myDisabledExpectedTypeProviders = Set.copyOf(disabledExpectedConstantTypeProviders);
      myCheckNilability = checkNilability;
    }

    @Override
    public void visitRAssignmentExpression(@NotNull RAssignmentExpression assignment) {
      RConstant constant = getConstant(assignment);
      if (constant == null) return;

      RPsiElement value = assignment.getValue();
      if (value == null) return;
      RTypeWithNilability actualTypeWithNilability = RTypeWithNilability.fromPsiElement(value);
      // With no inferred type there is nothing to compare, so no provider is queried.
      if (actualTypeWithNilability.isEmpty()) return;

      // Each enabled provider with an expectation is checked on its own, so two providers can both
      // report on the same value.
      for (RubyExpectedConstantTypeProvider extension : getEnabledExpectedTypeProviders()) {
        RTypeWithNilability typeWithNilability = extension.getExpectedConstantTypeWithNilability(constant);
        if (typeWithNilability == null) continue;

        RType expectedType = typeWithNilability.getType();
        RType actualType = actualTypeWithNilability.getType();
        // The provider's quick fixes are requested again for the nilability check rather than
        // shared with the type check.
        checkExpectedType(expectedType, actualType, value, extension.getMismatchedTypeQuickFixes(value));
        if (myCheckNilability) {
          checkExpectedNilability(typeWithNilability, actualTypeWithNilability, value, extension.getMismatchedTypeQuickFixes(value));
        }
      }
    }

    private static @Nullable RConstant getConstant(@NotNull RAssignmentExpression assignment) {
      PsiElement object = assignment.getObject();
      if (object instanceof RColonReference colonReference) {
        // For a scoped target such as A::B::C = 1, the last constant in the path (C) is the one
        // assigned; an empty list yields null and the assignment is skipped.
        return ContainerUtil.getLastItem(colonReference.getConstantList());
      }
      else {
        // Any target other than a scoped reference or a plain constant, such as a local variable,
        // gives null.
        return ObjectUtils.tryCast(object, RConstant.class);
      }
    }

    private @NotNull List<RubyExpectedConstantTypeProvider> getEnabledExpectedTypeProviders() {
      // The extension list is read again on each assignment and filtered by id against the copied
      // disabled set.
      return ContainerUtil.filter(RubyExpectedConstantTypeProvider.EP_NAME.getExtensionList(),
                                  it -> !myDisabledExpectedTypeProviders.contains(it.getId()));
    }
  }
}
