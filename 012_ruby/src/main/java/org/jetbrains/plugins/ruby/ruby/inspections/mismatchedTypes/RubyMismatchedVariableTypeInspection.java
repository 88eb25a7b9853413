/*
 * Checks each assignment to a field against the expected types supplied by
 * RubyExpectedVariableTypeProvider extensions, reporting type and, optionally, nilability
 * mismatches on the assigned value. The inspection's settings are a set of disabled provider ids
 * plus a nilability flag. Both are read, written and edited through
 * RubyMismatchedTypeInspectionUtil. buildVisitor copies them into a new visitor, which computes
 * the value's actual type once and runs the checks for each enabled provider.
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
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * <p>Inspection to check that an assignment to a field of a known type does not involve
 * assigning a value of an unexpected type. An expected type of a variable is calculated
 * using extension points:</p>
 *
 * <ul>
 *   <li>{@link RubyExpectedVariableTypeProvider}: provides an expected type of a variable;</li>
 * </ul>
 */
public final class RubyMismatchedVariableTypeInspection extends LocalInspectionTool {

  /**
   * Shared prefix for the per-provider option ids; the options pane and the option controller both
   * use it, so provider toggles are routed to the disabled set.
   */
  private static final String EXTENSION_PREFIX = "RubyExpectedTypeProvider";

  /**
   * Ids of providers switched off by the user; an empty set means every provider runs. A TreeSet
   * keeps the ids sorted and without duplicates.
   */
  private final Set<String> myDisabledExpectedTypeProviders = new TreeSet<>();
  private boolean myCheckNilability = true;

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // The visitor receives a copy of the current settings, so later option changes affect only
    // visitors built afterwards.
    return new MyVisitor(holder, myDisabledExpectedTypeProviders, myCheckNilability);
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    // One toggle per registered provider, keyed by its id and labelled with its display name,
    // followed by the nilability checkbox, whose string names the myCheckNilability field.
    List<OptRegularComponent> components = new ArrayList<>(RubyMismatchedTypeInspectionUtil.createOptExtensionComponents(
      RubyExpectedVariableTypeProvider.EP_NAME, it -> it.getId(), it -> it.getDisplayName(), EXTENSION_PREFIX
    ));
    components.add(RubyMismatchedTypeInspectionUtil.createOptCheckNilabilityComponent("myCheckNilability"));
    return OptPane.pane(components.toArray(new OptRegularComponent[0]));
  }

  @Override
  public @NotNull OptionController getOptionController() {
    // Option ids starting with the prefix are handled by a controller over the disabled set; all
    // other ids fall through to the default controller.
    return super.getOptionController().onPrefix(EXTENSION_PREFIX, RubyMismatchedTypeInspectionUtil.createOptionController(myDisabledExpectedTypeProviders));
  }

  @Override
  public void readSettings(@NotNull Element node) {
    // Only providers stored as disabled (false) are added; enabled ones need no entry.
    for (Pair<String, Boolean> extension : RubyMismatchedTypeInspectionUtil.readExtensionSettings(node)) {
      if (!extension.getSecond()) {
        myDisabledExpectedTypeProviders.add(extension.getFirst());
      }
    }
    myCheckNilability = RubyMismatchedTypeInspectionUtil.readCheckNilabilitySetting(node);
  }

  @TestOnly
  public void setDisabledExpectedTypeProviders(@NotNull Set<String> disabledExpectedTypeProviders) {
    // The contents are replaced in place because the field is final and shared with
    // getOptionController.
    myDisabledExpectedTypeProviders.clear();
    myDisabledExpectedTypeProviders.addAll(disabledExpectedTypeProviders);
  }

  @Override
  public void writeSettings(@NotNull Element node) {
    RubyMismatchedTypeInspectionUtil.writeExtensionSettings(node, myDisabledExpectedTypeProviders);
    RubyMismatchedTypeInspectionUtil.writeCheckNilabilitySetting(node, myCheckNilability);
  }

  private static final class MyVisitor extends RubyMismatchedTypeVisitor {

    private final Set<String> myDisabledExpectedTypeProviders;
    private final boolean myCheckNilability;

    private MyVisitor(
      @NotNull ProblemsHolder holder,
      @NotNull Set<String> disabledExpectedTypeProviders,
      boolean checkNilability
    ) {
      super(holder);
      // Set.copyOf makes an immutable snapshot, so the visitor does not see later edits to the
      // inspection's set.
      myDisabledExpectedTypeProviders = Set.copyOf(disabledExpectedTypeProviders);
      myCheckNilability = checkNilability;
    }

    @Override
    public void visitRAssignmentExpression(@NotNull RAssignmentExpression assignment) {
      RField field = ObjectUtils.tryCast(assignment.getObject(), RField.class);
      // Only field targets with operation type tASSGN are checked; other targets and operation
      // types are skipped.
      if (field == null || assignment.getOperationType() != RubyTokenTypes.tASSGN) return;
      RPsiElement value = assignment.getValue();
      if (value == null) return;
      RTypeWithNilability actualTypeWithNilability = RTypeWithNilability.fromPsiElement(value);
      // An empty actual type gives nothing to compare, so no provider is consulted.
      if (actualTypeWithNilability.isEmpty()) return;
      // Providers are checked independently, so two providers expecting different types can each
      // report on the same value.
      for (RubyExpectedVariableTypeProvider extension : getEnabledExpectedTypeProviders()) {
        RTypeWithNilability typeWithNilability = extension.getExpectedVariableTypeWithNilability(field);
        if (typeWithNilability == null) continue;
        RType expectedType = typeWithNilability.getType();
        RType actualType = actualTypeWithNilability.getType();
        // Problems are registered on the assigned value rather than the field, and each check asks
        // the provider for its own quick fixes.
        checkExpectedType(expectedType, actualType, value, extension.getMismatchedTypeQuickFixes(value));
        if (myCheckNilability) {
          checkExpectedNilability(typeWithNilability, actualTypeWithNilability, value, extension.getMismatchedTypeQuickFixes(value));
        }
      }
    }

    private @NotNull List<RubyExpectedVariableTypeProvider> getEnabledExpectedTypeProviders() {
      // The filter is rebuilt for each assignment and keeps the extension list order, matching
      // providers against the snapshot by id.
      return ContainerUtil.filter(
        RubyExpectedVariableTypeProvider.EP_NAME.getExtensionList(),
        provider -> !myDisabledExpectedTypeProviders.contains(provider.getId())
      );
    }
  }
}
