/*
 * Reports Ruby methods and blocks whose exit values do not match the return type that registered
 * expected-return-type extensions supply, and optionally checks nilability too. The inspection
 * object holds the user's settings: a set of disabled extension ids and a nilability flag. These
 * are read from and written to XML through the shared util and bound to the options pane by field
 * name and key prefix. buildVisitor hands a snapshot of these settings to a visitor. For each
 * enabled extension, the visitor walks the exit instructions of the method's or block's control
 * flow and checks each exiting element.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.codeInspection.options.OptionController;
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
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

import static org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyMismatchedTypeInspectionUtil.*;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil.findExitInstructions;

public final class RubyMismatchedReturnTypeInspection extends LocalInspectionTool {
  /**
   * Holds disabled rather than enabled ids, so an extension with no stored entry counts as
   * enabled; being a TreeSet, it is iterated in sorted id order when written out.
   */
  private final Set<String> myDisabledExpectedTypeProviders = new TreeSet<>();
  /**
   * Bound by field name both to the checkbox built in getOptionsPane and to the
   * "myCheckNilability" option name hard-coded in the util's XML reader and writer, so renaming it
   * breaks both.
   */
  private boolean myCheckNilability = true;

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // RBI files are not checked at all; the empty visitor reports nothing.
    if (RubyPsiUtil.isRbiFile(holder.getFile())) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }
    return new MyVisitor(holder, myDisabledExpectedTypeProviders, myCheckNilability);
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    // One checkbox per extension that has a display name, keyed under the
    // "RubyExpectedTypeProvider" prefix so that getOptionController routes those keys to the
    // disabled-id set instead of to a field.
    List<OptRegularComponent> components = new ArrayList<>(createOptExtensionComponents(
      RubyExpectedReturnTypeProvider.EP_NAME,
      RubyExpectedReturnTypeProvider::getId,
      RubyExpectedReturnTypeProvider::getDisplayName,
      "RubyExpectedTypeProvider"
    ));
    components.add(createOptCheckNilabilityComponent("myCheckNilability"));
    return OptPane.pane(components.toArray(new OptRegularComponent[0]));
  }

  @Override
  public @NotNull OptionController getOptionController() {
    // Keys carrying the prefix are answered from myDisabledExpectedTypeProviders; other keys, such
    // as myCheckNilability, go to the default field-based controller.
    return super.getOptionController()
      .onPrefix("RubyExpectedTypeProvider", createOptionController(myDisabledExpectedTypeProviders));
  }

  @Override
  public void readSettings(@NotNull Element node) {
    // Only entries stored as disabled are added, and the set is not cleared first, so ids already
    // in it stay disabled.
    for (final var setting : readExtensionSettings(node)) {
      if (!setting.second) {
        myDisabledExpectedTypeProviders.add(setting.first);
      }
    }
    // A missing option reads as true, which matches writeSettings storing the flag only when it is
    // false.
    myCheckNilability = readCheckNilabilitySetting(node);
  }

  @TestOnly
  public void setDisabledExpectedTypeProviders(@NotNull Set<String> disabledExpectedTypeProviders) {
    myDisabledExpectedTypeProviders.clear();
    myDisabledExpectedTypeProviders.addAll(disabledExpectedTypeProviders);
  }

  @Override
  public void writeSettings(@NotNull Element node) {
    writeExtensionSettings(node, myDisabledExpectedTypeProviders);
    writeCheckNilabilitySetting(node, myCheckNilability);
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
      // An immutable snapshot, so later edits to the inspection's set do not change a visitor that
      // is already running.
      myDisabledExpectedTypeProviders = Set.copyOf(disabledExpectedTypeProviders);
      myCheckNilability = checkNilability;
    }

    @Override
    public void visitRCodeBlock(@NotNull RCodeBlock block) {
      // Only blocks that belong to a call are checked, because extensions derive the expected type
      // from the call together with the block.
      var call = RBlockCallNavigator.getByBlock(block);
      if (call == null) {
        return;
      }
      for (var extension : getEnabledExpectedTypeProviders()) {
        var returnTypeWithNilability = extension.getExpectedReturnTypeWithNilability(call, block);
        if (returnTypeWithNilability == null) {
          continue;
        }
        // Each exit instruction that carries a PSI element is checked; instructions without one
        // are dropped by mapNotNull.
        for (final PsiElement element : ContainerUtil.mapNotNull(
          findExitInstructions(block.getControlFlow()),
          instruction -> instruction.getElement()
        )) {
          // For an explicit return, only the returned list is highlighted. For any other exit, or
          // if getReturnList yields null, coalesce falls back to the element itself.
          var returns = ObjectUtils.doIfCast(element, RReturnStatement.class, returnStatement -> returnStatement.getReturnList());
          var highlightedElement = ObjectUtils.coalesce(returns, element);
          // An element with an empty range has nothing to underline, so it is skipped without any
          // check.
          if (highlightedElement.getTextRange().isEmpty()) {
            continue;
          }
          // The actual type comes from the exiting element itself, not from the narrower
          // highlighted return list.
          var actualTypeWithNilability = RTypeWithNilability.fromPsiElement(element);
          var expectedType = returnTypeWithNilability.getType();
          var actualType = actualTypeWithNilability.getType();
          // Quick fixes are requested separately for the type check and the nilability check, so
          // each reported problem gets its own fix list.
          checkExpectedType(
            expectedType,
            actualType,
            highlightedElement,
            extension.getMismatchedTypeQuickFixes(highlightedElement)
          );
          if (myCheckNilability) {
            checkExpectedNilability(
              returnTypeWithNilability,
              actualTypeWithNilability,
              highlightedElement,
              extension.getMismatchedTypeQuickFixes(highlightedElement)
            );
          }
        }
      }
    }

    @Override
    public void visitRMethod(@NotNull RMethod method) {
      // Constructors are never checked against an expected return type.
      if (method.isConstructor()) {
        return;
      }
      // Same per-exit check as visitRCodeBlock, except that the extension computes the expected
      // type from the method alone.
      for (var extension : getEnabledExpectedTypeProviders()) {
        var returnTypeWithNilability = extension.getExpectedReturnTypeWithNilability(method);
        if (returnTypeWithNilability == null) {
          continue;
        }
        for (final PsiElement element : ContainerUtil.mapNotNull(
          findExitInstructions(method.getControlFlow()),
          instruction -> instruction.getElement()
        )) {
          var returns = ObjectUtils.doIfCast(element, RReturnStatement.class, returnStatement -> returnStatement.getReturnList());
          var highlightedElement = ObjectUtils.coalesce(returns, element);
          if (highlightedElement.getTextRange().isEmpty()) {
            continue;
          }
          var actualTypeWithNilability = RTypeWithNilability.fromPsiElement(element);
          var expectedType = returnTypeWithNilability.getType();
          var actualType = actualTypeWithNilability.getType();
          checkExpectedType(
            expectedType,
            actualType,
            highlightedElement,
            extension.getMismatchedTypeQuickFixes(highlightedElement)
          );
          if (myCheckNilability) {
            checkExpectedNilability(
              returnTypeWithNilability,
              actualTypeWithNilability,
              highlightedElement,
              extension.getMismatchedTypeQuickFixes(highlightedElement)
            );
          }
        }
      }
    }

    @Override
    public void visitRSingletonMethod(@NotNull RSingletonMethod method) {
      // Singleton methods go through the same check by delegating to visitRMethod.
      visitRMethod(method);
    }

    /**
     * The extension list is fetched and filtered on every visit, matching each extension's id
     * against the snapshot of disabled ids.
     */
    private @NotNull List<RubyExpectedReturnTypeProvider> getEnabledExpectedTypeProviders() {
      return ContainerUtil.filter(
        RubyExpectedReturnTypeProvider.EP_NAME.getExtensionList(),
        extension -> !myDisabledExpectedTypeProviders.contains(extension.getId())
      );
    }
  }
}
