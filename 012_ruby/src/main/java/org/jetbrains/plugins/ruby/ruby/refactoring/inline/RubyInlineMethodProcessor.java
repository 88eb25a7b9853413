/*
 * Inlines a Ruby method's body at its call sites as an IntelliJ refactoring processor. findUsages
 * collects the chosen reference or every reference, plus leading `super` calls in overriding
 * methods. preprocessUsages runs inspectUsages, which records conflicts and, for calls with an
 * explicit receiver, tags elements of the method with user data for rewriting and gathers modules
 * to include. performRefactoring then calls invoke, which builds a rewritten copy of the method
 * for each usage with prepareMethodForInline and splices it in with updateReference. It then
 * clears the tags and, unless only one call is inlined, deletes the method together with its
 * comments. Because invoke asserts that the include set exists for qualified calls, inspectUsages
 * must run before it.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.inline;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.history.LocalHistory;
import com.intellij.history.LocalHistoryAction;
import com.intellij.lang.ASTNode;
import com.intellij.lang.findUsages.DescriptiveNameUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.ui.UsageViewDescriptorAdapter;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RemoveReturnFix;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyUnnecessaryReturnStatementInspection;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RSingletonMethodImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArrayToArguments;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyReplaceExpressionUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.NamesSuggestor;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.parameter.RubyIntroduceParameterProcessor;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.variable.RubyIntroduceVariableHandler;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Holds one refactoring run: the method, an optional editor and reference, and the
 * inline-this-only flag. The static helpers take everything they need as arguments, so they can
 * also run without an instance.
 */
public class RubyInlineMethodProcessor extends BaseRefactoringProcessor {
  private static final Logger LOG = Logger.getInstance(RubyInlineMethodProcessor.class);

  /**
   * Text of the `super` keyword, compared with statement text to find `super` calls that open
   * overriding methods.
   */
  private static final String SUPER_CALL = RubyTokenTypes.kSUPER.toString();

  public static final String HELP_ID = "refactoring.inlineMethod";

  private final RMethod myMethod;
  /**
   * May be null; performRefactoring touches the caret only when it is set.
   */
  private final Editor myEditor;
  private final String myDescriptiveName;
  /**
   * Read only when myInvokeThisOnly is true, where it becomes the single usage.
   */
  private final PsiReference myReference;
  private final boolean myInvokeThisOnly;

  /**
   * Per-element tag on the method's PSI, set by inspectUsages for qualified calls. It holds either
   * a full path that replaces the element's text, or "self", meaning the element is prefixed with
   * the receiver. invoke clears it after all usages are done.
   */
  private static final Key<String> FQN_TRANSFORMATION_KEY = Key.create("ruby.inline.method.fqn.transformation");
  /**
   * Stored on the method itself: paths of modules whose instance methods the body calls.
   * inspectUsages seeds it empty, and invoke adds an include of each path to every qualified call
   * site's container.
   */
  private static final Key<Set<String>> FQN_INCLUDE_KEY = Key.create("ruby.inline.method.include.transformation");

  public RubyInlineMethodProcessor(Project project,
                                   Editor editor,
                                   RMethod method,
                                   PsiReference reference,
                                   boolean invokeThisOnly) {
    super(project);
    myMethod = method;
    myEditor = editor;
    myReference = reference;
    myInvokeThisOnly = invokeThisOnly;
    // Computed once here and reused for the command name shown in undo and local history.
    myDescriptiveName = DescriptiveNameUtil.getDescriptiveName(myMethod);
  }

  @Override
  @NotNull
  protected String getCommandName() {
    return RefactoringBundle.message("inline.method.command", myDescriptiveName);
  }

  @Override
  @NotNull
  protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usages) {
    return new UsageViewDescriptorAdapter() {
      @Override
      public PsiElement @NotNull [] getElements() {
        return new PsiElement[]{myMethod};
      }

      @Override
      public String getProcessedElementsHeader() {
        return RefactoringBundle.message("all.invocations.in.project");
      }
    };
  }

  @Override
  protected UsageInfo @NotNull [] findUsages() {
    return findUsages(myMethod, myReference, myInvokeThisOnly);
  }

  @Override
  protected boolean preprocessUsages(@NotNull Ref<UsageInfo[]> refUsages) {
    final UsageInfo[] usagesIn = refUsages.get();
    MultiMap<PsiElement, String> conflicts = new MultiMap<>();
    inspectUsages(myMethod, conflicts, usagesIn);
    return showConflicts(conflicts, usagesIn);
  }

  @Override
  protected void performRefactoring(UsageInfo @NotNull [] usages) {
    // The caret's logical line and column are saved and the caret parked at 0,0 while the tree is
    // rewritten. It is then restored to the same logical line and column, not to the same code.
    // The -1 defaults are never used, because both blocks test myEditor.
    int col = -1;
    int line = -1;
    if (myEditor != null) {
      col = myEditor.getCaretModel().getLogicalPosition().column;
      line = myEditor.getCaretModel().getLogicalPosition().line;
      LogicalPosition pos = new LogicalPosition(0,0);
      myEditor.getCaretModel().moveToLogicalPosition(pos);
    }
    // Groups the edits under one labelled local history action; finish runs in finally so the
    // action closes even when the refactoring throws.
    final LocalHistoryAction action = LocalHistory.getInstance().startAction(getCommandName());
    try {
      doRefactoring(usages);
    } finally {
      action.finish();
    }
    if (myEditor != null) {
      LogicalPosition pos = new LogicalPosition(line,col);
      myEditor.getCaretModel().moveToLogicalPosition(pos);
    }
  }

  private void doRefactoring(final UsageInfo[] usages) {
    FeatureUsageTracker.getInstance().triggerFeatureUsed(getFeatureId());
    invoke(myProject, myMethod, myInvokeThisOnly, usages);
  }

  private static String getFeatureId() {
    return HELP_ID;
  }

  /**
   * Runs every edit inside one command and write action, so the whole inline is a single undo
   * step. Each usage is rewritten in turn, and the shared tags are cleared only after the last
   * one, since prepareMethodForInline reads them for every usage.
   */
  public static void invoke(@NotNull final Project project,
                            @NotNull final RMethod method,
                            final boolean inlineThisOnly,
                            final UsageInfo @NotNull [] usages) {
    CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(() -> {
      if (LOG.isDebugEnabled()) {
        LOG.info("Fix all the usages include super calls");
      }
      for (UsageInfo usage : usages) {
        // Usage elements are cast to RPsiElement; a usage whose element is gone (null) is skipped.
        RPsiElement element = (RPsiElement)usage.getElement();
        if (element == null) {
          continue;
        }
        // The receiver is taken from the reference before element is widened to the enclosing
        // call, because only the reference knows it.
        boolean qualifiedCall = isQualifiedCall(element);
        RPsiElement receiver = null;
        if (qualifiedCall) {
          receiver = ((RReference)element).getReceiver();
        }
        // When the reference is the command of a call, the whole call including its arguments is
        // replaced, e.g. `foo(1, 2)` rather than just `foo`.
        RCall call = RCallNavigator.getByCommand(element);
        if (call != null) {
          element = call;
        }

        // Include calls go into the enclosing class or module, or into the file when the call sits
        // at top level.
        RContainer container = RubyPsiUtilCore.getContainingRClassOrModule(element);
        if (container == null) {
          container = RubyPsiUtil.getRFile(element);
        }
        if (qualifiedCall) {
          Set<String> data = method.getUserData(FQN_INCLUDE_KEY);
          assert data != null : "fqn data should be initialized before inspecting all the references";
          for (String fqn : data) {
            RubyPsiUtil.addIncludeFQNCall(container, fqn);
          }
        }

        // The text is prepared anew for each usage because the substitution for `self` depends on
        // that usage's receiver.
        String methodText = prepareMethodForInline(project, method, receiver, qualifiedCall);
        if (!updateReference(project, methodText, element)) {
          return;
        }
      }
      // Clears the per-element tags across the whole method body so a later run starts from
      // untagged PSI.
      method.accept(new RubyRecursiveElementVisitor() {
        @Override
        public void visitElement(@NotNull PsiElement element) {
          element.putUserData(FQN_TRANSFORMATION_KEY, null);
          super.visitElement(element);
        }
      });
      method.putUserData(FQN_INCLUDE_KEY, null);
      if (!inlineThisOnly) {
        if (LOG.isDebugEnabled()) {
          LOG.info("Removing method with comments");
        }
        // The method's comments are deleted along with it. The range runs from the first comment
        // to the node after the last one, so whatever separates the comments from the method goes
        // too.
        final List<PsiComment> comments = RubyCommentsUtilCore.getPsiComments(method);
        if (!comments.isEmpty()) {
          PsiElement firstElement2remove = comments.get(0);
          PsiElement lastElement2remove = comments.get(comments.size() - 1).getNextSibling();
          firstElement2remove.getParent().deleteChildRange(firstElement2remove, lastElement2remove);
        }
        method.delete();
      }
    }), RefactoringBundle.message("inline.method.command", method.getName()), null);
  }

  /**
   * True only for a reference with a receiver other than `super`: `obj.foo` is qualified, while
   * `foo` and `super.foo` are not.
   */
  private static boolean isQualifiedCall(PsiElement element) {
    if (!(element instanceof RReference)) {
      return false;
    }
    RPsiElement receiver = ((RReference)element).getReceiver();
    return receiver != null && !RubyTokenTypes.kSUPER.toString().equals(receiver.getName());
  }

  private static String prepareMethodForInline(@NotNull final Project project,
                                        @NotNull final RMethod method, @Nullable final RPsiElement receiver, boolean qualifiedCall) {
    final String replacement = getReplacement(method, receiver);
    String methodText;
    if (qualifiedCall) {
      final StringBuilder builder = new StringBuilder();
      method.accept(new RubyRecursiveElementVisitor() {
        @Override
        public void visitElement(@NotNull PsiElement element) {
          // A `self` pseudo-constant becomes the replacement; returning here skips its children.
          if (replacement != null && element instanceof RPseudoConstant && RubyTokenTypes.kSELF.toString().equals(element.getText())) {
            builder.append(replacement);
            return;
          }
          // A tagged element's whole text is swapped for its tag. A "self" tag expands to
          // receiver-dot-name, e.g. replacement `user` and element `name` give `user.name`.
          String data = element.getUserData(FQN_TRANSFORMATION_KEY);
          if (data != null) {
            if (replacement != null && "self".equals(data)) {
              data = replacement + "." + element.getText();
            }
            builder.append(data);
            return;
          }
          // Untagged leaves are copied verbatim, so whitespace and comments inside the body are
          // kept.
          if (element instanceof LeafPsiElement) {
            builder.append(element.getText());
            return;
          }
          super.visitElement(element);
        }
      });
      methodText = builder.toString();
    }
    else {
      methodText = method.getText();
    }
    RMethod methodToInline = (RMethod)RubyElementFactoryCore.createElementFromText(project, methodText, method.getLanguageLevel());
    // When a temporary name was chosen instead of the receiver text, `name = receiver` is
    // prepended so the receiver is evaluated once. For example, receiver `find_user(id)` with
    // replacement `user` makes the body start with `user = find_user(id)`.
    if (replacement != null && !receiver.getText().equals(replacement)) {
      methodToInline.getCompoundStatement().addBefore(
        RubyElementFactoryCore.createExpressionFromText(method, replacement + " = " + receiver.getText()),
        methodToInline.getCompoundStatement().getFirstChild());
    }
    // Strips the return statements the inspection reports for the copy, so the body can be spliced
    // as plain statements; e.g. a final `return x` becomes `x`.
    for (RReturnStatement returnStatement : RubyUnnecessaryReturnStatementInspection.inspectMethod(methodToInline, true)) {
      ApplicationManager.getApplication().runWriteAction(() -> RemoveReturnFix.removeUnnecessaryReturn(returnStatement));
    }
    return methodToInline.getText();
  }

  /**
   * Picks the text that stands for `self` in the inlined body, or returns null when there is no
   * receiver. Constants and fields are reused as written. Other receivers get a suggested name,
   * but that name is returned only when the body refers to `self` more than once; otherwise the
   * receiver text is used directly. For example, `make_user.save` with `self.a; self.b` gets a
   * name, while a body with a single `self` gets `make_user`.
   */
  @Nullable
  private static String getReplacement(@NotNull final RMethod method, @Nullable final RPsiElement receiver) {
    if (receiver == null) {
      return null;
    }
    boolean isConstantReceiver = false;
    final Ref<Integer> instanceCallNumber = new Ref<>(0);
    String replacement;
    if (RubyPsiUtil.isConstantValue(receiver) || (receiver instanceof RField)) {
      replacement = receiver.getText();
      isConstantReceiver = true;
    } else {
      final String[] suggested = NamesSuggestor.getSuggestedNames(receiver);
      // Falls back to "new_object" when the suggester offers no name.
      final String initReplacement = suggested.length != 0 ? suggested[0] : "new_object";
      replacement = initReplacement;
      Collection<String> variables = ScopeUtil.collectAllScopeVariableNames(method.getScope());
      // Appends 1, 2, … until the name differs from the receiver's own name and from every
      // variable in the method's scope, e.g. `user` → `user1` → `user2`.
      for (int i = 1; replacement.equals(receiver.getName()) || variables.contains(replacement); i++) {
        replacement = initReplacement + i;
      }
    }
    // Counts both literal `self` and elements tagged "self", since both are rewritten to the
    // receiver.
    method.accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (element instanceof RPseudoConstant && RubyTokenTypes.kSELF.toString().equals(element.getText()) ||
            "self".equals(element.getUserData(FQN_TRANSFORMATION_KEY))) {
          instanceCallNumber.set(instanceCallNumber.get() + 1);
          return;
        }
        super.visitElement(element);
      }
    });
    boolean hasMultipleCalls = instanceCallNumber.get() > 1;
    return hasMultipleCalls && !isConstantReceiver ? replacement : receiver.getText();
  }

  /**
   * With inlineThisOnly, the only call usage is the given reference; otherwise every reference to
   * the method is found. In both cases it adds overriding methods whose first statement is a bare
   * `super` or a `super(...)` call, so those calls receive the body too.
   */
  public static UsageInfo[] findUsages(RMethod method, PsiReference reference, boolean inlineThisOnly) {
    List<UsageInfo> references2fix = new ArrayList<>();
    if (inlineThisOnly) {
      references2fix.add(new UsageInfo(reference.getElement()));
    }
    else {
      Set<UsageInfo> referenceUsages = RubyIntroduceParameterProcessor.findUsages(Collections.singletonList(method));
      if (LOG.isDebugEnabled()) {
        LOG.info("References Found: " + referenceUsages.size());
      }
      references2fix.addAll(referenceUsages);
    }

    Collection<RContainer> overridingElements = RubyOverrideImplementUtil.getOverridingElements(method);
    if (LOG.isDebugEnabled()) {
      LOG.info("Overriding Methods Found: " + overridingElements.size());
    }

    for (RContainer element : overridingElements) {
      // Only the first statement of an overriding body is checked; a `super` call anywhere else is
      // not collected.
      List<RPsiElement> statements = element.getCompoundStatement().getStatements();
      if (!statements.isEmpty()) {
        RPsiElement statement = statements.get(0);
        if (statement instanceof RIdentifier && SUPER_CALL.equals(statement.getText())) {
          references2fix.add(new UsageInfo(statement));
        }
        else if (statement instanceof RCall && SUPER_CALL.equals(((RCall)statement).getCommand())) {
          references2fix.add(new UsageInfo(statement));
        }
      }
    }

    return references2fix.toArray(UsageInfo.EMPTY_ARRAY);
  }

  /**
   * Splices method text in place of one call element. It hoists assignment arguments and parses
   * the text. It renames method locals and block parameters that clash with call-site names, binds
   * parameters to arguments, and inserts the body. The call is then replaced by nil, by the single
   * expression, or by a result variable.
   */
  private static boolean updateReference(@NotNull final Project project,
                                         @NotNull final String methodText, @NotNull final RPsiElement element) {
    final Scope scope = ScopeUtilCore.getScope(element);
    LOG.assertTrue(scope != null, "Null scope is not expected here");
    // Names already used at the call site; the set grows as renames pick names, so two clashes
    // never get the same suffix.
    final Set<String> reservedLocalNames = new HashSet<>(ScopeUtil.collectScopeVariableNames(element));

    if (element instanceof RCall) {
      // Arguments written as `foo(x = 5)` are hoisted before the call and replaced by their value
      // before parameters are bound.
      extractAssignmentParameters((RCall)element);
    }

    final LanguageLevel languageLevel = element.getLanguageLevel();
    RMethod method = (RMethod)RubyElementFactoryCore.createElementFromText(project, methodText, languageLevel);
    final Map<String, String> renameMap = new HashMap<>();

    // Finds the first free numeric suffix and reserves it, e.g. `count` with `count1` taken maps
    // to `count2`.
    Consumer<String> rename = baseName -> {
      int i = 1;
      for (; reservedLocalNames.contains(baseName + i); i++) {
        // find the first unused numeric suffix
      }
      renameMap.put(baseName, baseName + i);
      reservedLocalNames.add(baseName + i);
    };

    // Every local or parameter of the inlined method whose name is used at the call site is given
    // a fresh name.
    for (String scopeVariableName : ScopeUtil.collectAllScopeVariableNames(method.getScope())) {
      if (reservedLocalNames.contains(scopeVariableName)) {
        rename.accept(scopeVariableName);
      }
    }

    // Block parameters declared directly in the method body (not in nested containers) are renamed
    // too when they clash and have no mapping yet.
    method.accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRIdentifier(@NotNull RIdentifier rIdentifier) {
        if (rIdentifier.isBlockParameterDeclaration() && RubyPsiUtilCore.getParentContainer(rIdentifier) == method) {
          String name = rIdentifier.getName();
          if (!renameMap.containsKey(name) && reservedLocalNames.contains(name)) {
            rename.accept(name);
          }
        }
      }
    });

    final Set<Pair<PsiNamedElement, String>> identifiers2rename = new HashSet<>();
    // Collects identifiers to rename, skipping those in nested containers and those that are the
    // called name after a receiver, as in `obj.count`. Renames are applied after the walk, not
    // during it.
    method.accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRIdentifier(@NotNull RIdentifier identifier) {
        if (RubyPsiUtilCore.getParentContainer(identifier) != method
            || (identifier.getParent() instanceof RReference && ((RReference)identifier.getParent()).getValue() == identifier)) {
          return;
        }
        String name = identifier.getName();
        if (renameMap.containsKey(name)) {
          identifiers2rename.add(Pair.create(identifier, renameMap.get(name)));
        }
      }
    });
    // Keyword argument keys at the call are renamed along with their parameters, so they still
    // match when arguments are bound.
    if (element instanceof RCall) {
      for (RPsiElement argument : ((RCall)element).getCallArguments().getElements()) {
        if (argument instanceof RAssoc) {
          String name = ((RAssoc)argument).getKeyText();
          if (renameMap.containsKey(name)) {
            identifiers2rename.add(Pair.create((PsiNamedElement)((RAssoc)argument).getKey(), renameMap.get(name)));
          }
        }
      }
    }
    for (Pair<PsiNamedElement, String> pair : identifiers2rename) {
      pair.first.setName(pair.second);
    }

    // Each parameter initializer is followed by a newline node; all of them are inserted before
    // the call's statement.
    List<ASTNode> nodes2insert = new ArrayList<>();
    for (PsiElement assignment : inlineAndInitializeArguments(project, element, languageLevel, method, renameMap)) {
      nodes2insert.add(assignment.getNode());
      nodes2insert.add(RubyElementFactoryCore.createNewLine(element).getNode());
    }

    List<RPsiElement> statements = method.getCompoundStatement().getStatements();
    RPsiElement elementStatement = RubyPsiUtilCore.getStatement(element);
    // Result variable `<method>_value`, suffixed when it clashes, e.g. `total_value1`.
    String expressionName = method.getName() + "_value";
    if (reservedLocalNames.contains(expressionName)) {
      rename.accept(expressionName);
      expressionName = renameMap.get(expressionName);
    }

    // When the call is part of a larger statement and the body has several statements, the last
    // one becomes `total_value = last`. The call is later replaced by `total_value`; e.g. `x =
    // total(a) + 1` ends as the body lines followed by `x = total_value + 1`.
    if (elementStatement != element && statements.size() > 1) {
      RPsiElement lastStatement = statements.get(statements.size() - 1);
      lastStatement.replace(
        RubyElementFactoryCore.createExpressionFromText(project, expressionName + " = " + lastStatement.getText(), languageLevel));
    }

    // All insertions use the compound statement holding the call and go before the call's
    // statement node.
    ASTNode compoundStatementNode = RubyPsiUtilCore.getCompoundStatement(element).getNode();
    ASTNode elementStatementNode = elementStatement.getNode();

    if (!nodes2insert.isEmpty()) {
      for (ASTNode node : nodes2insert) {
        compoundStatementNode.addChild(node, elementStatementNode);
      }
    }

    // A call that is a statement of its own is replaced by all body nodes, including whitespace,
    // after which the call and one preceding line break are removed.
    if (elementStatement == element) {
      for (ASTNode node : method.getCompoundStatement().getNode().getChildren(null)) {
        compoundStatementNode.addChild(node, elementStatementNode);
      }
      removePreviousElement(element);
      element.delete();
      }
    else {
      // An empty body becomes nil. A single statement replaces the call directly, parenthesised
      // when precedence needs it, e.g. body `a + b` in `total(a, b) * 2` gives `(a + b) * 2`.
      if (statements.isEmpty()) {
        element.replace(RubyElementFactoryCore.createExpressionFromText(project, RubyTokenTypesCore.kNIL.toString(), languageLevel));
      }
      else if (statements.size() == 1) {
        if (RubyReplaceExpressionUtil.isNeedParenthesis(element, statements.get(0))) {
          element.replace(RubyElementFactoryCore.createExpressionFromText(project, "(" + statements.get(0).getText() + ")", languageLevel));
        } else {
          element.replace(statements.get(0));
        }
      }
      else {
        for (ASTNode node : method.getCompoundStatement().getNode().getChildren(null)) {
          compoundStatementNode.addChild(node, elementStatementNode);
        }
        compoundStatementNode.addChild(RubyElementFactoryCore.createNewLine(element).getNode(), elementStatementNode);
        element.replace(RubyElementFactoryCore.createExpressionFromText(project, expressionName, languageLevel));
      }
    }

    return true;
  }

  /**
   * For each argument of the form `name = value`, the introduce-variable helper inserts a
   * declaration before the call, and the argument is then reduced to its value. Arguments that
   * have no value are left alone.
   */
  private static void extractAssignmentParameters(@NotNull RCall call) {
    for (RPsiElement argument : call.getCallArguments().getElements()) {
      if (!(argument instanceof RAssignmentExpression)) {
        continue;
      }
      RPsiElement value = ((RAssignmentExpression)argument).getValue();
      if (value == null) {
        continue;
      }
      RubyIntroduceVariableHandler.insertDeclaration(argument, call, null, false, RubyIntroduceVariableHandler.STANDARD_BODY_PRODUCER);
      argument.replace(value);
    }
  }

  /**
   * Removes one end-of-line sibling before the element, so deleting a standalone call does not
   * leave a blank line.
   */
  private static void removePreviousElement(PsiElement element) {
    final PsiElement sibling = element.getPrevSibling();
    if (RubySpaceUtil.isEol(sibling)) {
      sibling.delete();
    }
  }

  /**
   * @return list of elements to insert into method
   */
  private static List<PsiElement> inlineAndInitializeArguments(Project project,
                                                               RPsiElement element,
                                                               LanguageLevel languageLevel,
                                                               RMethod method,
                                                               Map<String, String> renameMap) {
    // Walks the parameters with a separate cursor into the call arguments. Positional and keyword
    // parameters take the argument at the cursor, or else the default for optional ones or nil.
    // Each is substituted straight into the body when tryToInlineArgument allows, and otherwise
    // becomes `param = value`. A splat argument or a rest parameter turns all remaining parameters
    // into one multiple assignment. For example, `def f(a, b = 2, *rest)` called as `f(1)` gives
    // `b = 2` (unless inlined) and `*rest = []`.
    final ArrayList<PsiElement> argumentInitializers = new ArrayList<>();
    List<RPsiElement> callArguments = (element instanceof RCall) ? ((RCall)element).getArguments() : Collections.emptyList();
    List<RArgument> methodArguments = method.getArguments();
    int callArgumentIndex = 0;

    for (int argumentIndex = 0; argumentIndex < methodArguments.size(); argumentIndex++) {
      RArgument argument = methodArguments.get(argumentIndex);
      ArgumentInfo.Type type = argument.getType();
      if (type.isPositional() || type.isKeyword()) {
        StringBuilder builder = new StringBuilder();
        if (callArgumentIndex < callArguments.size()) {
          if (callArguments.get(callArgumentIndex) instanceof RArrayToArguments) {
            // Splat operator
            addRestOfCallArgsAndParameters(builder, methodArguments, argumentIndex, callArguments, callArgumentIndex);
            // Pushing the index to the end makes the loop stop after this iteration, because the
            // multiple assignment already covers every remaining parameter.
            argumentIndex = methodArguments.size();
            argumentInitializers.add(RubyElementFactoryCore.createExpressionFromText(project, builder.toString(), languageLevel));
            continue;
          }
          Ref<Boolean> matchCallArgument = new Ref<>(true);
          if (tryToInlineArgument(method, argument.getName(), callArguments.get(callArgumentIndex), renameMap, matchCallArgument)) {
            // The cursor is not advanced when the value came from a named parameter's default
            // rather than from a call argument.
            if (matchCallArgument.get()) {
              callArgumentIndex++;
            }
            continue;
          }
          builder.append(argument.getName()).append(" = ").append(callArguments.get(callArgumentIndex).getText());
          callArgumentIndex++;
        } else {
          // Missing argument: optional parameters use their declared default; others are bound to
          // nil.
          PsiElement value = type.isOptional() ? argument.getValue()
                             : RubyElementFactoryCore.createExpressionFromText(project, RubyTokenTypesCore.kNIL.toString(), languageLevel);
          Ref<Boolean> matchCallArgument = new Ref<>(true);

          if (tryToInlineArgument(method, argument.getName(), value, renameMap, matchCallArgument)) {
            if (matchCallArgument.get()) {
              callArgumentIndex++;
            }
            continue;
          }
          builder.append(argument.getName()).append(" = ").append(value.getText());
        }
        argumentInitializers.add(RubyElementFactoryCore.createExpressionFromText(project, builder.toString(), languageLevel));
      }
      else if (type == ArgumentInfo.Type.ARRAY) {
        StringBuilder builder = new StringBuilder();
        // A rest parameter takes every remaining parameter and call argument at once.
        addRestOfCallArgsAndParameters(builder, methodArguments, argumentIndex, callArguments, callArgumentIndex);
        argumentIndex = methodArguments.size(); // all remaining parameters are assigned at once
        argumentInitializers.add(RubyElementFactoryCore.createExpressionFromText(project, builder.toString(), languageLevel));
      }
    }

    return argumentInitializers;
  }

  /**
   * Builds a multiple assignment from the remaining parameters and call arguments. For example,
   * parameters `b, *rest` with arguments `2, 3, 4` give `b, *rest = 2, 3, 4`. When no arguments
   * remain, the right side is `[]`.
   */
  private static void addRestOfCallArgsAndParameters(StringBuilder builder,
                                                     List<RArgument> methodArguments,
                                                     int argumentIndex,
                                                     List<RPsiElement> callArguments,
                                                     int callArgumentIndex) {
    // build parameters
    for (; argumentIndex < methodArguments.size(); argumentIndex++) {
      if (!builder.isEmpty()) {
        builder.append(", ");
      }
      RArgument argument = methodArguments.get(argumentIndex);
      if (argument.getType() == ArgumentInfo.Type.ARRAY) {
        builder.append("*");
      }
      builder.append(argument.getName());
    }
    builder.append(" = ");
    // build arguments
    if (callArgumentIndex < callArguments.size()) {
      for (; callArgumentIndex < callArguments.size(); callArgumentIndex++) {
        builder.append(callArguments.get(callArgumentIndex).getText());
        if (callArgumentIndex < callArguments.size() - 1) {
          builder.append(", ");
        }
      }
    }
    else { // Empty rest array
      builder.append("[]");
    }
  }

  /**
   * Substitutes the value for every read of the parameter in the body and returns true, or returns
   * false so the caller emits an assignment. It refuses when the name is assigned anywhere in the
   * body, or when a non-constant value would be copied into more than one place. With no reads at
   * all, nothing is replaced and true still drops the parameter. matchCallArgument is an out flag
   * telling the caller whether a call argument was consumed.
   */
  public static boolean tryToInlineArgument(RMethod method, String argumentName, PsiElement value, Map<String, String> renameMap, Ref<Boolean> matchCallArgument) {
    final List<RIdentifier> usages = new ArrayList<>();
    final Ref<Boolean> readAccessOnly = new Ref<>(true);
    method.getCompoundStatement().accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRIdentifier(@NotNull RIdentifier identifier) {
        if (argumentName.equals(identifier.getName()) && (identifier.isParameter() || identifier.isLocalVariable())) {
          usages.add(identifier);
          readAccessOnly.set(readAccessOnly.get() && !RubyPsiUtilCore.isDeclaration(identifier));
        }
      }
    });
    if (!readAccessOnly.get() || !RubyPsiUtil.isConstantValue(value) && usages.size() > 1) {
      return false;
    }
    PsiElement replacement = tryParsePredefinedParams(method, argumentName, value, renameMap, matchCallArgument);
    if (replacement == null) {
      return false;
    }
    for (RIdentifier usage : usages) {
      usage.replace(replacement);
    }
    return true;
  }

  @Nullable
  private static PsiElement tryParsePredefinedParams(@NotNull RMethod method,
                                                     @NotNull String usageText,
                                                     @NotNull PsiElement value,
                                                     @NotNull Map<String, String> renameMap,
                                                     @NotNull Ref<Boolean> matchCallArgument
                                                     ) {
    // Returns the element to put in place of the parameter, or null when none is found. By default
    // that is the value itself. At Ruby 2.0 and later, a `key: value` argument resolves by key:
    // first on this argument, then on sibling arguments, then on a named parameter's default
    // (which clears matchCallArgument). An assignment resolves by its target after renaming. With
    // no language level, the value is used as is.
    final LanguageLevel languageLevel = method.getLanguageLevel();
    PsiElement replacement = value;

    if (languageLevel != null) {
      if (!languageLevel.isLessThan(LanguageLevel.RUBY20) && value instanceof RAssoc) {
        final RPsiElement key = ((RAssoc)value).getKey();
        if (key != null && usageText.equals(key.getText())) {
          replacement = ((RAssoc)value).getValue();
        }
        else {
          // look the value up among the sibling call arguments, then among the named parameters' defaults
          replacement = findPredefinedParameter(usageText, value);
          if (replacement == null) {
            replacement = ContainerUtil.find(method.getArguments(), (candidate) -> isNamedArgumentMatching(usageText, candidate));
            if (replacement != null) {
              replacement = ((RArgument)replacement).getValue();
              matchCallArgument.set(false);
            }
          }
        }
      }
      else if (value instanceof RAssignmentExpression) {
        String assignmentObjectOperand = ((RAssignmentExpression)value).getObject().getText();
        assignmentObjectOperand = renameMap.getOrDefault(assignmentObjectOperand, assignmentObjectOperand);
        if (usageText.equals(assignmentObjectOperand)) {
          replacement = ((RAssignmentExpression)value).getValue();
        }
        else {
          replacement = findPredefinedParameter(usageText, value);
        }
      }
    }

    // Binary expressions are parenthesised so they keep their meaning at the use site, e.g. `a +
    // b` used in `x * 2` becomes `(a + b) * 2`.
    if (replacement instanceof RBinaryExpression) {
      replacement = RubyElementFactoryCore.createElementFromText(replacement, "(" + replacement.getText() + ")");
    }
    return replacement;
  }

  /**
   * Scans the value's siblings (the argument list) for a `key: value` pair or a `name = value`
   * assignment whose key or target matches. Returns that value; the last match wins, and null is
   * returned when nothing matches.
   */
  private static PsiElement findPredefinedParameter(@NotNull String usageText, @NotNull PsiElement value) {
    PsiElement replacement = null;
    final PsiElement list = value.getParent();
    final PsiElement[] children = list.getChildren();

    for (final PsiElement child : children) {
      if (child instanceof RAssoc) {
        final RPsiElement key = ((RAssoc)child).getKey();
        if (key != null && usageText.equals(key.getText())) {
          replacement = ((RAssoc)child).getValue();
        }
      }
      if (child instanceof RAssignmentExpression) {
        final RPsiElement key = ((RAssignmentExpression)child).getObject();
        if (usageText.equals(key.getText())) {
          replacement = ((RAssignmentExpression)child).getValue();
        }
      }
    }
    return replacement;
  }

  /**
   * Fills conflicts in three passes and prepares the rewrite data that invoke needs. When control
   * flow shows more than one exit point, only calls that stand as the last statement of a
   * container's own body are allowed. When the body uses instance or class variables or `super`,
   * each reference usage gets a conflict per name. For qualified calls, the names the body uses
   * are tagged for rewriting or reported.
   */
  public static void inspectUsages(RMethod method, MultiMap<PsiElement, String> conflicts, UsageInfo[] usagesIn) {
    final Collection<PsiElement> exitPointsAndStatements = RControlFlowUtil.findExitPointsAndStatements(method.getControlFlow());
    if (exitPointsAndStatements.size() > 1) {
      String message = RefactoringBundle.message("refactoring.is.not.supported.when.return.statement.interrupts.the.execution.flow",
                                                 getRefactoringName());
      for (UsageInfo usageInfo : usagesIn) {
        PsiElement psiElement = usageInfo.getElement();
        RPsiElement statement = RubyPsiUtilCore.getStatement(psiElement);
        // A call used inside a larger expression cannot take a body with several exits.
        if (statement != psiElement) {
          conflicts.putValue(psiElement, message);
        }
        else {
          RCompoundStatement compoundStatement = (RCompoundStatement)statement.getParent();
          // The nearest enclosing container or compound statement being another compound statement
          // means the call is nested inside a block, so it is rejected.
          if (PsiTreeUtil.getParentOfType(compoundStatement, RContainer.class, RCompoundStatement.class) instanceof RCompoundStatement) {
            conflicts.putValue(psiElement, message);
          }
          else {
            List<RPsiElement> statements = compoundStatement.getStatements();
            if (statements.get(statements.size() - 1) != statement) {
              conflicts.putValue(psiElement, message);
            }
          }
        }
      }
    }

    final Set<String> instanceFieldsUsed = new HashSet<>();
    final Set<String> classFieldsUsed = new HashSet<>();
    final Ref<Boolean> superCallUsed = new Ref<>(false);
    method.acceptChildren(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRClassVariable(@NotNull RClassVariable rClassVariable) {
        classFieldsUsed.add(rClassVariable.getText());
      }

      @Override
      public void visitRInstanceVariable(@NotNull RInstanceVariable rInstanceVariable) {
        instanceFieldsUsed.add(rInstanceVariable.getText());
      }

      @Override
      public void visitRPseudoConstant(@NotNull RPseudoConstant rPseudoConstant) {
        if (RubyTokenTypes.kSUPER.toString().equals(rPseudoConstant.getText())) {
          superCallUsed.set(true);
        }
      }
    });

    // Only reference usages get these conflicts; `super` usages collected from overriding methods
    // are not RReference and are skipped.
    if (!instanceFieldsUsed.isEmpty() || !classFieldsUsed.isEmpty() || superCallUsed.get()) {
      for (UsageInfo usageInfo : usagesIn) {
        PsiElement psiElement = usageInfo.getElement();
        if (psiElement instanceof RReference) {
          for (String s : instanceFieldsUsed) {
            conflicts.putValue(
              psiElement,
              RefactoringBundle.message("0.that.is.used.in.inlined.method.is.not.accessible.from.call.site.s.in.1", s, psiElement.getText()));
          }
          for (String s : classFieldsUsed) {
            conflicts.putValue(
              psiElement,
              RefactoringBundle.message("0.that.is.used.in.inlined.method.is.not.accessible.from.call.site.s.in.1", s, psiElement.getText()));
          }
          if (superCallUsed.get()) {
            conflicts.putValue(
              psiElement,
              RefactoringBundle.message("0.that.is.used.in.inlined.method.is.not.accessible.from.call.site.s.in.1", RubyTokenTypes.kSUPER.toString(), psiElement.getText()));
          }
        }
      }
    }

    // Seeds an empty include set before any tagging; invoke asserts it is present when handling
    // qualified calls.
    method.putUserData(FQN_INCLUDE_KEY, new HashSet<>());
    for (UsageInfo usageInfo : usagesIn) {
      PsiElement callElement = usageInfo.getElement();
      if (!isQualifiedCall(callElement)) {
        continue;
      }
      method.acceptChildren(new RubyRecursiveElementVisitor() {
        @Override
        public void visitRIdentifier(@NotNull RIdentifier rIdentifier) {
          // Parameters and local variables travel with the body, so they need no rewriting.
          if (rIdentifier.isParameter() || rIdentifier.isLocalVariable()) {
            return;
          }
          inspectElement(rIdentifier);
        }

        @Override
        public void visitRFid(@NotNull RFid rFid) {
          inspectElement(rFid);
        }

        @Override
        public void visitRConstant(@NotNull RConstant rConstant) {
          inspectElement(rConstant);
        }

        public void inspectElement(RPsiElement psiElement) {
          // Elements that are already part of a reference chain are left as written.
          if (RReferenceNavigator.getRRefenceOrTopReference(psiElement) != null) {
            return;
          }
          PsiReference reference = psiElement.getReference();
          if (reference == null) {
            return;
          }
          Symbol resolve = ResolveUtil.resolveToSymbolWithCaching(reference);
          if (resolve == null) {
            return;
          }
          // Top-level symbols and members of top-level Kernel or Object resolve from anywhere, so
          // they are left unchanged.
          if (SymbolUtil.isTopLevelSymbol(resolve)) {
            return;
          }
          Symbol parentSymbol = resolve.getParentSymbol();
          if (parentSymbol != null && SymbolUtil.isTopLevelSymbol(parentSymbol) &&
              ("Kernel".equals(parentSymbol.getName()) || "Object".equals(parentSymbol.getName()))) {
            return;
          }
          // A class method is tagged with its full callable path so it resolves at the call site;
          // a non-public one is also reported.
          if (resolve.getType() == Type.CLASS_METHOD) {
            if (((RMethodSymbol)resolve).getVisibility() != Visibility.PUBLIC) {
              conflicts.putValue(psiElement, RefactoringBundle.message("0.that.is.used.in.inlined.method.is.not.accessible.from.call.site.s.in.1", psiElement.getText(), callElement.getText()));
            }
            String fqn = RSingletonMethodImpl.makeRubyCallableFQN(resolve.getFQNWithNesting()).getFullPath();
            psiElement.putUserData(FQN_TRANSFORMATION_KEY, fqn);
            return;
          }
          if (resolve.getType() == Type.CONSTANT) {
            String fqn = resolve.getFQNWithNesting().getFullPath();
            psiElement.putUserData(FQN_TRANSFORMATION_KEY, fqn);
            return;
          }
          // An instance method of a class is tagged "self", so the receiver is prefixed later. One
          // from a module adds that module's path to the include set. Either way, a non-public
          // method is also reported.
          if (resolve.getType() == Type.INSTANCE_METHOD) {
            if (((RMethodSymbol)resolve).getVisibility() != Visibility.PUBLIC) {
              conflicts.putValue(psiElement, RefactoringBundle.message("0.that.is.used.in.inlined.method.is.not.accessible.from.call.site.s.in.1", psiElement.getText(), callElement.getText()));
            }
            if (parentSymbol != null && Types.MODULE_OR_CLASS.contains(parentSymbol.getType())) {
              if (parentSymbol.getType() == Type.CLASS) {
                psiElement.putUserData(FQN_TRANSFORMATION_KEY, "self");
              }
              else {
                Set<String> data = method.getUserData(FQN_INCLUDE_KEY);
                String fqn = parentSymbol.getFQNWithNesting().getFullPath();
                assert data != null : "data should be initialized before inspection";
                data.add(fqn);
              }
              return;
            }
          }
          // Any other resolved symbol, such as an instance method with no module or class parent,
          // cannot be reached from the call site and is reported.
          conflicts.putValue(psiElement, RefactoringBundle.message("0.that.is.used.in.inlined.method.is.not.accessible.from.call.site.s.in.1", psiElement.getText(), callElement.getText()));
        }
      });
    }
  }

  /**
   * Checks whether the refactoring may start and shows an error hint when it may not. The
   * read-only check is skipped in unit tests. The method must belong to a project module and not
   * lie under vendor. Constructors, methods with block parameters, and recursive methods (any
   * identifier or fid in the body resolving back to the method) are rejected.
   */
  public static boolean inspectMethod(Project project, Editor editor, RMethod method) {
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      if (!CommonRefactoringUtil.checkReadOnlyStatus(project, method)) return false;
    }
    if (!RailsUtil.isUnderVendor(method) && ModuleUtilCore.findModuleForPsiElement(method) != null) {
      if (method.isConstructor()) {
        CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.inlineMethod.constructor.error.message"),
                                            getRefactoringName(), HELP_ID);
        return false;
      }

      List<ArgumentInfo> argumentInfos = method.getArgumentInfos();
      for (ArgumentInfo info : argumentInfos) {
        if (info.getType().isBlock()) {
          CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.inlineMethod.block.parameter.error.message"),
                                              getRefactoringName(), HELP_ID);
          return false;
        }
      }

      final Ref<Boolean> recursionCallFound = new Ref<>(false);
      method.accept(new RubyRecursiveElementVisitor() {
        @Override
        public void visitRFid(@NotNull RFid rFid) {
          PsiReference reference = rFid.getReference();
          if (reference != null && ResolveUtil.isReferenceTo(reference, method)) {
            recursionCallFound.set(true);
          }
        }

        @Override
        public void visitRIdentifier(@NotNull RIdentifier rIdentifier) {
          PsiReference reference = rIdentifier.getReference();
          if (reference != null && ResolveUtil.isReferenceTo(reference, method)) {
            recursionCallFound.set(true);
          }
        }
      });

      if (recursionCallFound.get()) {
        CommonRefactoringUtil.showErrorHint(project, editor, RefactoringBundle.message("refactoring.is.not.supported.for.recursive.methods", getRefactoringName()),
                                            getRefactoringName(), HELP_ID);
        return false;
      }

      return true;
    }
    else {
      CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.inlineMethod.libraries.error.message"),
                                          getRefactoringName(), HELP_ID);
    }
    return false;
  }

  @NlsContexts.DialogTitle
  public static String getRefactoringName() {
    return RefactoringBundle.message("inline.method.title");
  }

  /**
   * Matches only parameters of NAMED type whose name equals the looked-up text.
   */
  private static boolean isNamedArgumentMatching(String usageText, RArgument argument) {
    return argument.getType() == ArgumentInfo.Type.NAMED && usageText.equals(argument.getName());
  }
}
