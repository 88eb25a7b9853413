/*
 * Adds a new parameter to a Ruby method, to the super and overriding methods in the project that
 * have the same signature, and to the calls that reach them. findUsages first lists each method
 * declaration as a RubyMethodUsageInfo, then adds references and `super` calls as
 * UsageInfoWithMethodReference. performRefactoring runs the caller's in-body fix, then changes the
 * declarations. Each declaration records the index where the parameter landed, and call sites use
 * that index to place the new argument at the same position. setArgumentOfType must be called
 * before performRefactoring for any type that needs a parameter name.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.introduce.parameter;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriden.RubySuperMethodsSearch;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriding.RubyOverridingMethodsSearch;
import org.jetbrains.plugins.ruby.settings.RubyCodeStyleSettings;

public class RubyIntroduceParameterProcessor extends BaseRefactoringProcessor {

  /**
   * A usage tied to the method whose declaration it targets, so that call sites can look up the
   * insertion index recorded for that method.
   */
  public static class UsageInfoWithMethodReference extends UsageInfo {
    @NotNull
    private final RMethod myMethod;

    private UsageInfoWithMethodReference(@NotNull PsiElement element, @NotNull RMethod method, int startOffset, int endOffset) {
      super(element, startOffset, endOffset);
      myMethod = method;
    }

    @NotNull
    public RMethod getMethod() {
      return myMethod;
    }
  }

  /**
   * Marks a method declaration rather than a call; its -1 offsets cover no text range.
   * performRefactoring and findUsagesImpl tell declarations from calls by this type.
   */
  public static final class RubyMethodUsageInfo extends UsageInfoWithMethodReference {
    private RubyMethodUsageInfo(@NotNull RMethod method) {
      super(method, method, -1, -1);
    }
  }

  @NotNull
  protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usages) {
    return new UsageViewDescriptor() {
      // No elements are listed in the usage view header, only the references below it.
      public PsiElement @NotNull [] getElements() {
        return PsiElement.EMPTY_ARRAY;
      }

      public String getProcessedElementsHeader() {
        return RBundle.message("refactoring.introduce.parameter.parameter.to.method");
      }

      @NotNull
      public String getCodeReferencesText(int usagesCount, int filesCount) {
        return RefactoringBundle.message("references.to.be.changed", "");
      }
    };
  }

  private final @NotNull
  RMethod myMethod;
  /**
   * Null until first computed by getMethodsToChange; performRefactoring then overwrites it with
   * the declarations present in the usages it receives.
   */
  private @Nullable Set<RMethod> myMethodsToChange;
  private final @NotNull Runnable myFixInsideMethodRunnable;
  /**
   * Given the parameter type, builds the value inserted at call sites; for optional parameters its
   * text is also the declaration text. If it yields an RListOfExpressions, each element is
   * inserted in turn.
   */
  private final @NotNull Function<? super ArgumentInfo.Type,? extends RPsiElement> myArgumentToInsertCreator;
  @Nullable
  private String myArgumentName;
  /**
   * Stays PREDEFINED until setArgumentOfType is called.
   */
  @NotNull
  private ArgumentInfo.Type myType = ArgumentInfo.Type.PREDEFINED;

  public RubyIntroduceParameterProcessor(@NotNull Project project,
                                         @NotNull PsiElement element,
                                         @NotNull Runnable fixInsideMethodRunnable,
                                         @NotNull Function<? super ArgumentInfo.Type, ? extends RPsiElement> argumentToInsertCreator) {
    super(project);
    myFixInsideMethodRunnable = fixInsideMethodRunnable;
    myArgumentToInsertCreator = argumentToInsertCreator;
    // Throws NullPointerException if the element is not inside a method.
    myMethod = Objects.requireNonNull(PsiTreeUtil.getParentOfType(element, RMethod.class));
  }

  protected UsageInfo @NotNull [] findUsages() {
    List<UsageInfo> methodUsages = new ArrayList<>();
    for (RMethod method : getMethodsToChange()) {
      methodUsages.add(new RubyMethodUsageInfo(method));
    }
    // Declarations come first in the result; then come the references found in project scope and
    // every `super` in the overriding methods.
    methodUsages.addAll(findUsages(methodUsages, GlobalSearchScope.projectScope(myProject), true));
    return methodUsages.toArray(UsageInfo.EMPTY_ARRAY);
  }

  /**
   * Cached key texts of hash-style arguments at call sites; null until hasArgumentWithName first
   * runs with a non-empty name.
   */
  @Nullable
  private Set<String> myAssocNames;

  public void setArgumentOfType(@NotNull ArgumentInfo.Type type, @NotNull String name) {
    myType = type;
    // Stores the presentable form from ArgumentInfo, which is the text inserted into declarations
    // and into forwarded `super(...)` calls.
    myArgumentName = new ArgumentInfo(name, type).getPresentableName();
  }

  public void performRefactoring(UsageInfo @NotNull [] usages) {
    // Runs before any declaration or call changes.
    myFixInsideMethodRunnable.run();


    boolean generateParenthesesAroundArguments = RubyCodeStyleSettings.getInstance(myMethod).PARENTHESES_AROUND_METHOD_ARGUMENTS;

    List<UsageInfo> usagesToRefactor = new ArrayList<>(Arrays.asList(usages));
    // true holds the declarations (RubyMethodUsageInfo), false holds the call sites and `super`
    // usages.
    Map<Boolean, List<UsageInfo>> methodDeclarationsOrCalls = usagesToRefactor
      .stream()
      .collect(Collectors.partitioningBy(element -> element instanceof RubyMethodUsageInfo));
    Set<RMethod> methodsToChange = methodDeclarationsOrCalls
      .get(true).stream()
      .map(element -> ((RubyMethodUsageInfo)element).getMethod())
      .collect(Collectors.toSet());
    // Later getMethodsToChange calls now see only the declarations that were actually passed in.
    myMethodsToChange = methodsToChange;
    Map<RMethod, Integer> positionsAdded = processMethodDeclarations(methodsToChange, generateParenthesesAroundArguments);
    // Optional and block parameters need no argument from callers, so call sites are left
    // unchanged.
    if (!myType.isOptional() && !myType.isBlock()) {
      insertInMethodCalls(methodDeclarationsOrCalls.get(false), positionsAdded, generateParenthesesAroundArguments);
    }
  }

  private void insertInMethodCalls(@NotNull List<UsageInfo> usages,
                                   @NotNull Map<RMethod, Integer> positionsAdded,
                                   boolean generateParenthesesAroundArguments) {
    // Built once and reused as the value for every call site.
    RPsiElement value = myArgumentToInsertCreator.apply(myType);
    assert value != null;
    for (UsageInfo usage : usages) {
      PsiReference reference = usage.getReference();
      if (reference != null) {
        // Uses the index where the parameter went in the target method's declaration. If none was
        // recorded, Integer.MAX_VALUE makes getAnchor return the last argument, so the value is
        // appended.
        int positionToInsert = usage instanceof UsageInfoWithMethodReference
                               ? ObjectUtils.notNull(positionsAdded.get(((UsageInfoWithMethodReference)usage).getMethod()), Integer.MAX_VALUE)
                               : Integer.MAX_VALUE;
        PsiElement element = reference.getElement();
        PsiElement parent = element.getParent();
        RMethod containingMethod = PsiTreeUtil.getParentOfType(element, RMethod.class);
        if (parent instanceof RCall) {
          // An explicit `super(...)` inside a method that also gets the parameter forwards the new
          // parameter by name instead of passing the creator's value.
          if (getMethodsToChange().contains(containingMethod) && "super".equals(((RCall)parent).getCommand())) {
            assert myArgumentName != null;
            @SuppressWarnings("deprecation") RPsiElement elementToInsert = RubyElementFactoryCore.createElementFromText(myMethod, myArgumentName);
            addValueAtPosition(((RCall)parent), elementToInsert, positionToInsert);

          }
          else {
            addValueAtPosition(((RCall)parent), value, positionToInsert);
          }
        }
        else if (element instanceof RPseudoConstant && "super".equals(((RPseudoConstant)element).getCommand())) {
          if (containingMethod != null && !getMethodsToChange().contains(containingMethod)) {
            RArgumentList arguments = containingMethod.getArgumentList();
            // Builds `super` with the containing method's argument list text, then adds the value.
            // Parentheses are forced when there is no argument list, so the call does not end in
            // bare spaces.
            RCall newCall = (RCall)RubyElementFactoryCore
              .createExpressionFromText(myMethod, element.getText() + wrapArg(arguments == null ? "" : arguments.getText(), (
              generateParenthesesAroundArguments || parenthesesRequired(parent) || arguments == null)));
            addValueAtPosition(newCall, value, positionToInsert);
            element.replace(newCall);
          }
        }
        else {
          // A reference with no RCall parent, such as a bare `foo`, becomes `foo(value)`, or `foo
          // value ` where the style allows it.
          RExpression newCall = RubyElementFactoryCore.createExpressionFromText(myMethod, element.getText()
              + wrapArg(value.getText(), generateParenthesesAroundArguments || parenthesesRequired(parent)));
          element.replace(newCall);
        }
      }
    }
  }

  private static void addValueAtPosition(@NotNull RCall call, @NotNull RPsiElement value, int positionToInsert) {
    RListOfExpressions callArguments = call.getCallArguments();
    PsiElement anchor = getAnchor(callArguments, positionToInsert);
    addValueAfterAnchor(callArguments, value, anchor);
  }

  /**
   * The anchor moves forward after each insert, so the elements of a list keep their order.
   */
  private static void addValueAfterAnchor(@NotNull RListOfExpressions arguments, @NotNull RPsiElement value, @Nullable PsiElement anchor) {
    if (value instanceof RListOfExpressions) {
      for (RPsiElement e : ((RListOfExpressions)value).getElements()) {
        anchor = arguments.addAfter(e, anchor);
      }
    }
    else {
      arguments.addAfter(value, anchor);
    }
  }

  // Argument after which a new one lands at index pos; null means the start of the list
  @Nullable
  private static PsiElement getAnchor(@NotNull RListOfExpressions arguments, int pos) {
    // Example: for arguments [a, b, c], pos 1 fails the test on a (pos becomes 0), so result
    // becomes a; on b the test passes and a is returned, putting the value at index 1. pos 0
    // returns null, and a pos past the end returns c.
    List<RPsiElement> elements = arguments.getElements();
    PsiElement result = null;
    for (RPsiElement element : elements) {
      if (pos-- == 0) {
        return result;
      }
      result = element;
    }
    return result;
  }

  private Map<RMethod, Integer> processMethodDeclarations(@NotNull Set<RMethod> methodsToChange,
                                                          boolean generateParenthesesAroundArguments) {
    // For non-optional types the name from setArgumentOfType is required, which the assert
    // enforces.
    String argumentToInsert = myType.isOptional() ? myArgumentToInsertCreator.apply(myType).getText() : myArgumentName;
    assert argumentToInsert != null;

    Map<RMethod, Integer> positionsAdded = new HashMap<>();
    for (RMethod m: methodsToChange) {
      // Runs before the parameter is added, so the rewritten bare `super` calls pass only the
      // method's old parameters.
      processSuperCallsWithDefaultArguments(m, methodsToChange, generateParenthesesAroundArguments);

      RArgumentList argumentList = m.getArgumentList();
      int positionInThisMethod;
      if (argumentList != null) {
        // addParameter returns the index of the inserted parameter; call sites use that index.
        positionInThisMethod = argumentList.addParameter(argumentToInsert, myType, generateParenthesesAroundArguments);
      }
      else {
        // With no argument list, a throwaway `def foo(...);end` is parsed and its argument list is
        // copied after the method name, so the parameter sits at index 0.
        @SuppressWarnings("deprecation") RMethod dummyMethod = (RMethod)RubyElementFactoryCore
          .createElementFromText(myMethod, "def foo" + wrapArg(argumentToInsert, generateParenthesesAroundArguments) +";end");
        m.addAfter(dummyMethod.getArgumentList(), m.getMethodName());
        positionInThisMethod = 0;
      }
      positionsAdded.put(m, positionInThisMethod);
    }
    return positionsAdded;
  }

  /**
   * Rewrites each bare `super` in this method into an explicit call with the current parameters.
   * This is done only when the first super method found is not also being changed, because a bare
   * super forwards every argument, including the new one, to a parent that lacks it.
   */
  private void processSuperCallsWithDefaultArguments(@NotNull RMethod method,
                                                     @NotNull Set<RMethod> methodsToChange,
                                                     boolean generateParenthesesAroundArguments) {
    List<ArgumentInfo> infos = method.getArgumentInfos();
    StringBuilder builder = new StringBuilder();
    for (ArgumentInfo info : infos) {
      if (!builder.isEmpty()) {
        builder.append(",");
      }
      // Example: parameters `a` (predefined) and keyword `b` give "a,b: b"; other kinds use their
      // presentable name.
      if (info.getType() == ArgumentInfo.Type.PREDEFINED) {
        builder.append(info.getName());
      }
      else if (info.getType().isKeyword()) {
        builder.append(info.getName()).append(": ").append(info.getName());
      }
      else {
        builder.append(info.getPresentableName());
      }
    }

    String argumentsForSuperCalls = builder.toString();
    Symbol superSymbol = RubySuperMethodsSearch.search(method, true).findFirst();
    if (superSymbol != null) {
      PsiElement superPsiElement = superSymbol.getPsiElement();
      if (!methodsToChange.contains(superPsiElement)) {
        PsiTreeUtil.findChildrenOfType(method.getCompoundStatement(), RPseudoConstant.class).forEach(superConstant -> {
          // Only bare `super`; a super that already has an RCall parent passes explicit arguments.
          if ("super".equals(superConstant.getCommand()) && !(superConstant.getParent() instanceof RCall)) {
            RCall newCall = (RCall)RubyElementFactoryCore.createExpressionFromText(
              myMethod,
              superConstant.getText() +
              wrapArg(argumentsForSuperCalls, generateParenthesesAroundArguments ||
                                              parenthesesRequired(superConstant.getParent()) ||
                                              infos.isEmpty()));
            superConstant.replace(newCall);
          }
        });
      }
    }
  }

  /**
   * Space-separated arguments are allowed only when the call is a whole statement or sits directly
   * under an assignment; any other parent needs parentheses.
   */
  private static boolean parenthesesRequired(@Nullable PsiElement callParent) {
    return !(callParent instanceof RAssignmentExpression) && !(callParent instanceof RCompoundStatement);
  }

  @NotNull
  private static String wrapArg(@NotNull String name, boolean generateParenthesesAroundArguments) {
    // Example: "x" gives "(x)" with parentheses, otherwise " x ", and the padding keeps the
    // argument apart from the callee text it is appended to.
    return generateParenthesesAroundArguments ? ("(" + name + ")") : (" " + name + " ");
  }

  @NotNull
  protected String getCommandName() {
    return RBundle.message("refactoring.introduce.parameter.dialog.title");
  }

  public @NotNull Set<RMethod> getMethodsToChange() {
    // Once computed, or once set by performRefactoring, the set is reused without searching again.
    if (myMethodsToChange != null) return myMethodsToChange;

    myMethodsToChange = new LinkedHashSet<>();
    // Insertion order is kept, with the starting method first.
    myMethodsToChange.add(myMethod);
    GlobalSearchScope projectScope = GlobalSearchScope.projectScope(myProject);
    Processor<PsiElement> processMethod = psiElement -> {
      // Only methods in project files whose signature matches the starting method are added;
      // returning true keeps the search going.
      if (psiElement != null && projectScope.contains(psiElement.getContainingFile().getVirtualFile())) {
        if (RubyPsiUtil.isSignaturesSame(myMethod, (RMethod)psiElement)) {
          myMethodsToChange.add((RMethod)psiElement);
        }
      }
      return true;
    };
    // Super methods come back as symbols, so their PSI element is taken before the shared
    // processor is applied.
    RubySuperMethodsSearch.search(myMethod).forEach(symb -> symb.getPsiElement() != null && processMethod.process(symb.getPsiElement()));
    RubyOverridingMethodsSearch.search(myMethod).forEach(processMethod);
    return myMethodsToChange;
  }

  @NotNull
  public static Set<UsageInfo> findUsages(@NotNull List<? extends UsageInfo> methodUsages, @Nullable SearchScope searchScope, boolean findSuperCalls) {
    return findUsagesImpl(methodUsages, searchScope, findSuperCalls);
  }

  @NotNull
  public static Set<UsageInfo> findUsages(@NotNull List<? extends UsageInfo> methodUsages, boolean findSuperCalls) {
    return findUsagesImpl(methodUsages, null, findSuperCalls);
  }

  @NotNull
  private static Set<UsageInfo> findUsagesImpl(@NotNull List<? extends UsageInfo> methodUsages, @Nullable SearchScope searchScope, boolean findSuperCalls) {
    // Wrapped as synchronized because the query callbacks add to it.
    Set<UsageInfo> usages = Collections.synchronizedSet(new HashSet<>());
    for (UsageInfo methodUsage : methodUsages) {
      // Callers must pass only declaration usages.
      assert methodUsage instanceof RubyMethodUsageInfo;
      RubyMethodUsageInfo methodUsageInfo = (RubyMethodUsageInfo)methodUsage;
      RMethod method = methodUsageInfo.getMethod();
      // With no scope given, unit test mode searches everything and normal mode uses the search's
      // default scope.
      Query<PsiReference> query = searchScope == null
                                  ? ApplicationManager.getApplication().isUnitTestMode()
                                    ? ReferencesSearch.search(method, GlobalSearchScope.everythingScope(method.getProject()))
                                    : ReferencesSearch.search(method)
                                  : ReferencesSearch.search(method, searchScope);
      query.forEach(reference -> {
        PsiElement element = reference.getElement();
        // Also skips hash keys such as `foo:`.
        if (!(element instanceof RSymbol) && !(element instanceof RAssocKey)) { // skip usages as symbols like :foo
          TextRange range = reference.getRangeInElement();
          usages.add(new UsageInfoWithMethodReference(element, method, range.getStartOffset(), range.getEndOffset()));
        }
        return true;
      });
      // Each `super` inside an overriding method is recorded against the overridden method with -1
      // offsets, since it calls that method without naming it.
      if (findSuperCalls) {
        RubyOverridingMethodsSearch.search(method, true).asIterable().forEach(rMethod -> {
          PsiTreeUtil.findChildrenOfType(rMethod.getCompoundStatement(), RPseudoConstant.class).forEach(superConstant -> {
            if ("super".equals(superConstant.getCommand())) {
              usages.add(new UsageInfoWithMethodReference(superConstant, method, -1, -1));
            }
          });
        });
      }
    }

    return usages;
  }

  /**
   * Builds declaration usages from plain methods and collects their references in the default
   * scope, without looking for super calls.
   */
  public static Set<UsageInfo> findUsages(List<? extends RMethod> methods) {
    List<UsageInfo> methodUsages = new ArrayList<>();
    for (RMethod method : methods) {
      methodUsages.add(new RubyMethodUsageInfo(method));
    }
    return findUsages(methodUsages, false);
  }

  @SuppressWarnings("WeakerAccess")
  public boolean hasArgumentWithName(@Nullable String name) {
    // Null or empty names never match and never build the cache.
    if (name == null || name.isEmpty()) return false;

    if (myAssocNames != null) {
      return myAssocNames.contains(name);
    }

    myAssocNames = new HashSet<>();
    // Runs the full usage search once; the collected keys serve all later names.
    for (UsageInfo usage : findUsages()) {
      if (usage instanceof UsageInfoWithMethodReference) {
        PsiReference reference = usage.getReference();
        if (reference != null) {
          PsiElement element = reference.getElement();
          PsiElement parent = element.getParent();
          if (parent instanceof RCall) {
            List<RPsiElement> arguments = ((RCall)parent).getCallArguments().getElements();
            for (RPsiElement argument : arguments) {
              // Only key-value arguments such as `name: 1` supply names; positional arguments are
              // ignored.
              if (argument instanceof RAssoc) {
                myAssocNames.add(((RAssoc)argument).getKeyText());
              }
            }
          }
        }
      }
    }
    return myAssocNames.contains(name);
  }

}
