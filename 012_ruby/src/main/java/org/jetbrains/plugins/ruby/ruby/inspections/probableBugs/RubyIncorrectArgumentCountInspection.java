/*
 * Checks Ruby call sites against expected method signatures supplied by extension-point providers
 * and reports argument mismatches with quick fixes. The outer class keeps the ids of disabled
 * providers, shows them as option checkboxes and saves them as "extension" elements. It hands that
 * set to a visitor built for each inspection pass. The visitor turns each call-like node (calls,
 * bare identifiers, references, indexing, index assignment, super) into an argument list plus a
 * command element and name. It then asks each enabled provider in turn for parameters, maps the
 * arguments with ArgMapping and registers problems. The first provider that yields any problem
 * ends the checks for that node.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.probableBugs;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping.MappingRange;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping.Problem;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.CallableSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RubyIncorrectArgumentCountInspection extends LocalInspectionTool {
  /**
   * Holds disabled ids rather than enabled ones, so a provider never mentioned in settings runs by
   * default. The TreeSet keeps the ids sorted, so writeSettings emits them in a fixed order.
   */
  private final Set<String> myDisabledExpectedSignatureProviders = new TreeSet<>();

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // The visitor snapshots the current disabled set, so toggling an option later does not change
    // a visitor already built.
    return new MyVisitor(holder, myDisabledExpectedSignatureProviders);
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    // Providers are sorted by display name with null names first, so the checkbox order follows
    // the names. Providers with a null name are skipped in the loop below and get no checkbox, but
    // they still run unless their id is disabled through saved settings.
    List<RubyExpectedMethodSignatureProvider> signatureProviders = ContainerUtil.sorted(RubyExpectedMethodSignatureProvider.EP_NAME.getExtensionList(), Comparator.comparing(it -> it.getDisplayName(), Comparator.nullsFirst(Comparator.naturalOrder())));
    if (signatureProviders.isEmpty()) return OptPane.EMPTY;
    List<OptRegularComponent> result = new ArrayList<>();

    for (RubyExpectedMethodSignatureProvider signatureProvider : signatureProviders) {
      String displayName = signatureProvider.getDisplayName();
      if (displayName == null) continue;
      String text = RBundle.message("ruby.inspection.incorrect.call.argument.count.extension.setting.prefix", displayName);
      // The prefix routes this checkbox through the inner controller in getOptionController
      // instead of the default field-based binding.
      result.add(
        OptPane.checkbox(signatureProvider.getId(), text).prefix("RubyExpectedSignatureProvider")
      );
    }

    return OptPane.pane(result.toArray(new OptRegularComponent[0]));
  }

  @Override
  public @NotNull OptionController getOptionController() {
    // A provider reads as enabled when its id is absent from the disabled set. The setter removes
    // the id only for Boolean true, so false or any non-Boolean value disables it.
    OptionController inner = OptionController.of(
      id -> !myDisabledExpectedSignatureProviders.contains(id),
      (id, value) -> {
        if (value instanceof Boolean val && val) {
          myDisabledExpectedSignatureProviders.remove(id);
        }
        else {
          myDisabledExpectedSignatureProviders.add(id);
        }
      }
    );
    // Ids under the prefix go to the inner controller, and every other option falls back to the
    // inherited controller.
    return super.getOptionController().onPrefix("RubyExpectedSignatureProvider", inner);
  }

  @Override
  public void readSettings(@NotNull Element node) {
    // Entries are only added and the set is never cleared here, so ids already disabled stay
    // disabled. A missing "enabled" attribute counts as "true": <extension id="x"/> leaves x
    // enabled, while any value other than a case-insensitive "true" disables it.
    for (Element optionElement : (List<Element>)node.getChildren("extension")) {
      String id = optionElement.getAttributeValue("id");
      if (id == null) continue;
      boolean enabled = Boolean.parseBoolean(ObjectUtils.coalesce(optionElement.getAttributeValue("enabled"), "true"));
      if (!enabled) {
        myDisabledExpectedSignatureProviders.add(id);
      }
    }
  }

  @TestOnly
  public void setDisabledExpectedSignatureProviders(@NotNull Set<String> disabledExpectedSignatureProviders) {
    // The contents are replaced in place, because built visitors hold their own copies and this
    // field's instance is shared with getOptionController.
    myDisabledExpectedSignatureProviders.clear();
    myDisabledExpectedSignatureProviders.addAll(disabledExpectedSignatureProviders);
  }

  @Override
  public void writeSettings(@NotNull Element node) {
    // Only disabled ids are written, each with enabled="false", which is exactly what readSettings
    // turns back into disabled entries.
    for (String id : myDisabledExpectedSignatureProviders) {
      node.addContent(new Element("extension").setAttribute("id", id).setAttribute("enabled", "false"));
    }
  }

  private static final class MyVisitor extends RubyInspectionVisitor {
    private final Set<String> myDisabledExpectedSignatureProviders;

    private MyVisitor(@NotNull ProblemsHolder holder, @NotNull Set<String> disabledExpectedSignatureProviders) {
      super(holder);
      myDisabledExpectedSignatureProviders = Set.copyOf(disabledExpectedSignatureProviders);
    }

    @Override
    public void visitRArrayIndexing(@NotNull RArrayIndexing indexing) {
      // Handle array index assignments in visitRAssignmentExpression
      if (indexing.getParent() instanceof RAssignmentExpression assignment &&
          assignment.getObject() == indexing &&
          assignment.getOperationType() == RubyTokenTypes.tASSGN) return;

      // The command element is the token right after the receiver, the opening bracket. Without a
      // receiver or a command name the indexing is not checked.
      PsiElement commandElement = ObjectUtils.doIfNotNull(indexing.getReceiver(), PsiElement::getNextSibling);
      String command = RubyPsiUtil.getCallCommand(indexing);
      if (commandElement == null || command == null) return;

      // The indexes act as the arguments, so a[1, 2] is checked as a two-argument call against the
      // provider's signature.
      visitRPossibleCall(indexing, indexing.getIndexes(), commandElement, command);
    }

    @Override
    public void visitRAssignmentExpression(@NotNull RAssignmentExpression assignment) {
      // Only a plain '=' is treated as a call, so compound operators such as += are never checked
      // here.
      if (assignment.getOperationType() != RubyTokenTypes.tASSGN) return;
      List<RPsiElement> arguments = new ArrayList<>(assignment.getArguments());

      // For a[1] = v the argument list becomes [1, v]: the indexes go in front of the assigned
      // value, matching the []= parameter order.
      RArrayIndexing indexing = ObjectUtils.tryCast(assignment.getObject(), RArrayIndexing.class);
      if (indexing != null) {
        PsiElement commandElement = ObjectUtils.doIfNotNull(indexing.getReceiver(), PsiElement::getNextSibling);
        String command = RubyPsiUtil.getCallCommand(assignment);
        if (commandElement == null || command == null) return;

        arguments.addAll(0, indexing.getIndexes());
        visitRAssignmentOfIndexing(assignment, arguments, commandElement, command);
        return;
      }

      // Other assignments, such as attribute setters, are checked with the assignment node itself
      // as the call.
      visitRPossibleCall(assignment, arguments);
    }

    @Override
    public void visitRCall(@NotNull RCall call) {
      // The command is an RPseudoConstant, so the argument count is already checked as a pseudo constant
      if (call.getPsiCommand() instanceof RPseudoConstant) return;

      List<RPsiElement> arguments = new ArrayList<>(call.getArguments());
      // A block literal attached to the call is counted as the last argument, so a provider's
      // block parameter can match it.
      RBlockCall blockCall = RBlockCallNavigator.getByCall(call);
      if (blockCall != null) {
        arguments.add(blockCall.getBlock());
      }

      visitRPossibleCall(call, arguments);
    }

    @Override
    public void visitRFid(@NotNull RFid fid) {
      // An fid that is the command of an RCall is checked by visitRCall with its real arguments,
      // so it is skipped here to avoid a second report with no arguments.
      if (RCallNavigator.getByCommand(fid) != null) return;
      // Usages inside a reference are handled in visitRReference
      if (fid.getParent() instanceof RReference) return;

      List<RPsiElement> arguments = new ArrayList<>();
      RBlockCall blockCall = RBlockCallNavigator.getByCall(fid);
      if (blockCall != null) {
        arguments.add(blockCall.getBlock());
      }

      visitRPossibleCall(fid, arguments);
    }

    @Override
    public void visitRIdentifier(@NotNull RIdentifier identifier) {
      // The same rule as for fids applies: commands of an RCall are left to visitRCall.
      if (RCallNavigator.getByCommand(identifier) != null) return;
      // Usages inside a reference are handled in visitRReference
      if (identifier.getParent() instanceof RReference) return;
      // Parameters and local variables are not method calls
      if (identifier.isParameterDeclaration() || identifier.isLocalVariable()) return;

      List<RPsiElement> arguments = new ArrayList<>();
      RBlockCall blockCall = RBlockCallNavigator.getByCall(identifier);
      if (blockCall != null) {
        arguments.add(blockCall.getBlock());
      }

      visitRPossibleCall(identifier, arguments);
    }

    @Override
    public void visitRPseudoConstant(@NotNull RPseudoConstant pseudoConstant) {
      // Pseudo-constants other than super return at once.
      if (!"super".equals(pseudoConstant.getText())) return;

      // A super outside a method, or in a method without a callable symbol, is ignored. The method
      // name is later used as the command in messages.
      RContainer parentContainer = pseudoConstant.getParentContainer();
      if (!(parentContainer instanceof RMethod parentMethod)) return;
      if (!(SymbolUtil.getSymbolByContainer(parentMethod) instanceof CallableSymbol parentSymbol)) return;

      // The wrapping block call is preferred so the block counts as an argument, then the explicit
      // call. The result is null only when the super has neither.
      RPossibleCall originalCall = RCallNavigator.getByCommand(pseudoConstant);
      RPossibleCall blockCall = RBlockCallNavigator.getByCall(ObjectUtils.coalesce(originalCall, pseudoConstant));
      RPossibleCall call = ObjectUtils.coalesce(blockCall, originalCall);

      if (call != null) {
        List<RPsiElement> arguments = new ArrayList<>(call.getArguments());
        if (call instanceof RBlockCall blockCallTemp) {
          arguments.add(blockCallTemp.getBlock());
        }

        for (RubyExpectedMethodSignatureProvider provider : getEnabledExpectedSignatureProviders()) {
          List<ArgumentInfo> parameters = provider.getExpectedMethodSignature(pseudoConstant);
          if (parameters == null) continue;

          Map<ArgumentInfo, MappingRange> mapping = ArgMapping.get(parameters, arguments);
          if (mapping == null) continue;

          boolean hasProblems = checkCallArgumentProblems(parameters, arguments, mapping, pseudoConstant, parentMethod.getName());
          // Returning here also skips the implicit-argument check below, so only the first
          // provider that reports problems is shown.
          if (hasProblems) return;
        }

        // A super with an explicit call or block never falls through to the implicit forwarding
        // check.
        return;
      }

      // This is a "super" call without parentheses, manually infer its signature
      List<ArgumentInfo> parameters = parentSymbol.getArgumentInfos();
      if (parameters == null) return;

      LanguageLevel languageLevel = RubyLanguageLevelService.getLanguageLevelByElementOrLatest(parentMethod);
      List<RArgument> arguments = parentMethod.getArguments();

      for (RubyExpectedMethodSignatureProvider provider : getEnabledExpectedSignatureProviders()) {
        List<ArgumentInfo> expectedParameters = provider.getExpectedMethodSignature(pseudoConstant);
        if (expectedParameters == null) continue;

        Map<ArgumentInfo, MappingRange> mapping = ArgMapping.getSuper(expectedParameters, parameters, languageLevel);
        if (mapping == null) continue;

        // The raw cast passes the RArgument list where RPsiElement arguments are expected. Any
        // mismatch becomes a single message on the super keyword.
        boolean hasProblems = checkSuperArgumentProblems(expectedParameters, (List) arguments, mapping, pseudoConstant, parentMethod.getName());
        if (hasProblems) return;
      }
    }

    @Override
    public void visitRReference(@NotNull RReference reference) {
      // Constants, commands of an RCall and assignment targets are skipped. Assignment targets are
      // checked by visitRAssignmentExpression.
      if (RReferenceBase.doesResolveToConstant(reference)) return;
      if (RCallNavigator.getByCommand(reference) != null) return;
      if (RAssignmentExpressionNavigator.getAssignmentByLeftPart(reference) != null) return;

      List<RPsiElement> arguments = new ArrayList<>(reference.getArguments());
      RBlockCall blockCall = RBlockCallNavigator.getByCall(reference);
      if (blockCall != null) {
        arguments.add(blockCall.getBlock());
      }

      visitRPossibleCall(reference, arguments);
    }

    @SuppressWarnings("UnstableApiUsage")
    @Override
    public void visitRYieldStatement(@NotNull RYieldStatement yield) {
      // Yield statements are not checked
    }

    private void visitRAssignmentOfIndexing(
      @NotNull RPossibleCall call,
      @NotNull List<? extends RPsiElement> arguments,
      @NotNull PsiElement commandElement,
      @NotNull String command
    ) {
      for (RubyExpectedMethodSignatureProvider provider : getEnabledExpectedSignatureProviders()) {
        List<ArgumentInfo> parameters = provider.getExpectedMethodSignature(call);
        if (parameters == null) continue;

        List<ArgumentInfo> indexingParameters = new ArrayList<>(parameters);
        List<RPsiElement> indexingArguments = new ArrayList<>(arguments);
        // When there are more arguments than parameters, the last parameter and the assigned value
        // are dropped, so only the indexes are checked. For example, parameters (key, value) with
        // arguments [1, 2, v] become (key) with [1, 2], which reports one argument too many.
        // Otherwise both lists are checked whole.
        if (!indexingParameters.isEmpty() && indexingArguments.size() > indexingParameters.size()) {
          indexingParameters.remove(indexingParameters.size() - 1); // The last parameter of []= is always the assignment
          indexingArguments.remove(indexingArguments.size() - 1); // The last argument is the assigned value
        }

        Map<ArgumentInfo, MappingRange> mapping = ArgMapping.get(indexingParameters, indexingArguments);
        if (mapping == null) continue;

        boolean hasProblems = checkCallArgumentProblems(indexingParameters, indexingArguments, mapping, commandElement, command);
        if (hasProblems) return;
      }
    }

    private void visitRPossibleCall(@NotNull RPossibleCall call, @NotNull List<? extends RPsiElement> arguments) {
      // The command element falls back to the call node itself. The command name falls back to
      // that element's text when the real call yields none.
      PsiElement commandElement = ObjectUtils.coalesce(RubyPsiUtil.getCallCommandElement(call), call);
      String command = ObjectUtils.coalesce(RubyPsiUtil.getCallCommand(RCallNavigator.getRealCall(call)), commandElement.getText());
      visitRPossibleCall(call, arguments, commandElement, command);
    }

    private void visitRPossibleCall(
      @NotNull RPossibleCall call,
      @NotNull List<? extends RPsiElement> arguments,
      @NotNull PsiElement commandElement,
      @NotNull String command
    ) {
      for (RubyExpectedMethodSignatureProvider provider : getEnabledExpectedSignatureProviders()) {
        List<ArgumentInfo> parameters = provider.getExpectedMethodSignature(call);
        if (parameters == null) continue;

        Map<ArgumentInfo, MappingRange> mapping = ArgMapping.get(parameters, arguments);
        if (mapping == null) continue;

        // The first provider that yields problems ends the loop, so later providers cannot add
        // duplicate reports for the same call.
        boolean hasProblems = checkCallArgumentProblems(parameters, arguments, mapping, commandElement, command);
        if (hasProblems) return;
      }
    }

    private boolean checkCallArgumentProblems(
      @NotNull List<? extends ArgumentInfo> parameters,
      @NotNull List<? extends RPsiElement> arguments,
      @NotNull Map<ArgumentInfo, MappingRange> mapping,
      @NotNull PsiElement commandElement,
      @NotNull String command
    ) {
      // Problems without a start or end element are skipped. They still make the method return
      // true, because the result depends only on whether the list is empty.
      List<Problem> problems = ArgMapping.getArgumentsProblems(parameters, arguments, mapping, commandElement, command);

      for (Problem problem : problems) {
        PsiElement startElement = problem.getElement();
        PsiElement endElement = problem.getEndElement();
        if (startElement == null || endElement == null) continue;

        @NlsSafe String message = problem.toString();
        // Each problem supplies its own message text and quick fixes, and its highlight covers the
        // range from the start element to the end element.
        LocalQuickFix[] quickFixes = problem.getQuickFixes().toArray(LocalQuickFix.EMPTY_ARRAY);
        ProblemDescriptor descriptor = InspectionManager.getInstance(myHolder.getProject()).createProblemDescriptor(
          startElement, endElement, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, myHolder.isOnTheFly(), quickFixes);
        myHolder.registerProblem(descriptor);
      }

      return !problems.isEmpty();
    }

    private boolean checkSuperArgumentProblems(
      @NotNull List<? extends ArgumentInfo> parameters,
      @NotNull List<? extends RPsiElement> arguments,
      @NotNull Map<ArgumentInfo, MappingRange> mapping,
      @NotNull PsiElement commandElement,
      @NotNull String command
    ) {
      // All problems are folded into one generic super-mismatch descriptor on the super keyword,
      // without quick fixes.
      List<Problem> problems = ArgMapping.getArgumentsProblems(parameters, arguments, mapping, commandElement, command);
      if (problems.isEmpty()) return false;

      String message = RBundle.message("ruby.inspection.incorrect.call.argument.count.mismatched.super.description");
      ProblemDescriptor descriptor = InspectionManager.getInstance(myHolder.getProject()).createProblemDescriptor(
        commandElement, commandElement, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, myHolder.isOnTheFly());
      myHolder.registerProblem(descriptor);

      return true;
    }

    /**
     * The list is rebuilt from the extension point on every call in extension order, filtered by
     * this visitor's snapshot of disabled ids.
     */
    private @NotNull List<RubyExpectedMethodSignatureProvider> getEnabledExpectedSignatureProviders() {
      List<RubyExpectedMethodSignatureProvider> list = RubyExpectedMethodSignatureProvider.EP_NAME.getExtensionList();
      return ContainerUtil.filter(list, it -> !myDisabledExpectedSignatureProviders.contains(it.getId()));
    }
  }
}
