/*
 * Carries out the Ruby "introduce field" refactoring, turning a selected expression, local
 * variable or method parameter into an instance or class variable. Name suggestions pair each base
 * name with an "@" and an "@@" form, and MyValidator screens them against the fields already
 * visible in the enclosing class, module or file and against the instance or class context of the
 * occurrences. performAction picks one of three paths: a method parameter gets a field assignment
 * at the top of its method, a locally scoped variable gets an in-place rename to "@name", and
 * anything else goes to the inherited introduce flow. For instance fields, ConstructorSelector
 * chooses which body receives the assignment when occurrences span several methods.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.introduce.field;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.rename.inplace.VariableInplaceRenamer;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RNamespace;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RefactoringPsiHelper;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.IntroduceValidator;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.NamesSuggestor;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.RubyIntroduceHandlerBase;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.RubyIntroduceSettings;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.variable.RubyIntroduceVariableHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.replacement.RubyReplacementElement;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

final public class RubyIntroduceFieldHandler extends RubyIntroduceHandlerBase {
  public static final @NotNull String HELP_ID = "refactoring.introduceField";


  @Override
  protected String getHelpId() {
    return HELP_ID;
  }

  @Override
  protected @NlsContexts.DialogTitle String getTitle() {
    return RefactoringBundle.message("introduce.field.title");
  }

  @Override
  protected String getFeatureID() {
    return "refactoring.introduceField";
  }

  @Override
  protected IntroduceValidator createValidator(PsiElement statement, List<PsiElement> occurrences) {
    return new MyValidator(statement, occurrences);
  }

  @Override
  protected RPsiElement getSearchScope(PsiElement statement) {
    return RefactoringPsiHelper.getClassOrModuleOrFile(statement);
  }

  @Override
  protected List<String> getSuggestedNames(PsiElement initializer, IntroduceValidator validator) {
    final List<String> instanceResult = new ArrayList<>();
    final List<String> classResult = new ArrayList<>();
    final List<String> suggestedNames = new ArrayList<>(Arrays.asList(NamesSuggestor.getSuggestedNames(initializer)));
    // The default name guarantees suggestedNames.get(0) below has an element to read.
    if (suggestedNames.isEmpty()) {
      suggestedNames.add(getDefaultName());
    }
    final String instancePrefix = "@";
    final String classPrefix = "@@";
    for (String name : suggestedNames) {
      final String iVarName = instancePrefix + name;
      final String cVarName = classPrefix + name;
      if (validator.checkPossibleName(iVarName) == null) {
        instanceResult.add(iVarName);
      }
      if (validator.checkPossibleName(cVarName) == null) {
        classResult.add(cVarName);
      }
    }
    // Only the first base name seeds the numbered fallback, and only for a list that ended up
    // empty.
    fillSuggestedNamesIfEmpty(validator, instanceResult, instancePrefix + suggestedNames.get(0));
    fillSuggestedNamesIfEmpty(validator, classResult, classPrefix + suggestedNames.get(0));
    instanceResult.addAll(classResult);
    return instanceResult;
  }

  /**
   * Tries name, name1, name2 and so on until the validator accepts one, and adds that name to
   * result. It does nothing when result already holds a name.
   */
  private static void fillSuggestedNamesIfEmpty(@NotNull IntroduceValidator validator,
                                                @NotNull List<String> result,
                                                @NotNull String name) {
    if (!result.isEmpty()) return;
    int i = 0;
    String possibleName = name;
    while (validator.checkPossibleName(possibleName) != null) {
      // Pre-increment makes the first retry "name1" rather than "name0".
      possibleName = name + ++i;
    }
    result.add(possibleName);
  }

  @Override
  protected PsiElement insertDeclaration(String name,
                                         PsiElement declaration,
                                         PsiElement expression,
                                         List<PsiElement> occurrences,
                                         boolean replaceAll) {
    // Class-variable names skip the occurrence-aware placement and go straight to the two-argument
    // overload.
    if (name.startsWith("@@")) return insertDeclaration(declaration, expression);

    BiFunction<? super RCompoundStatement, ? super RCompoundStatement, ? extends RCompoundStatement> bodyProducer;
    // Constructor placement is considered only when every occurrence is replaced. Only the first
    // occurrence decides whether it applies: it must sit in an RNamespace field holder and must
    // not be in class-level (Access.CLASS) context.
    if (replaceAll && !occurrences.isEmpty()) {
      final PsiElement element = occurrences.get(0);
      if (PsiTreeUtil.getParentOfType(element, RFieldHolder.class) instanceof RNamespace &&
          ContextImpl.getContext(element).getAccess() != Access.CLASS) {
        bodyProducer = ConstructorSelector.INSTANCE;
      }
      else {
        bodyProducer = RubyIntroduceVariableHandler.STANDARD_BODY_PRODUCER;
      }
    }
    else {
      bodyProducer = RubyIntroduceVariableHandler.STANDARD_BODY_PRODUCER;
    }
    return RubyIntroduceVariableHandler.insertDeclaration(declaration, expression, occurrences, replaceAll, bodyProducer);
  }

  /**
   * Holds the symbol of the enclosing class, module or file. It fills the set of taken field names
   * lazily, on the first checkPossibleName call, and then reuses that set.
   */
  private static final class MyValidator extends IntroduceValidator {
    private final Symbol mySymbol;
    private Set<String> myProhibitedNames;

    MyValidator(PsiElement element, List<PsiElement> occurrences) {
      super(element, occurrences);
      final RContainer container = RefactoringPsiHelper.getClassOrModuleOrFile(element);
      mySymbol = SymbolUtil.getSymbolByContainer(container);
      // Later lookups in checkPossibleName depend on a non-null symbol.
      assert mySymbol != null;
    }

    @Override
    public @NlsContexts.Label String check(final RubyIntroduceSettings mySettings) {
      boolean instanceFound = false;
      boolean staticFound = false;
      // With replace-all, every occurrence counts, so one occurrence in an instance method and
      // another in a class method give the mixed-context error. Otherwise only the selected
      // element is examined.
      if (mySettings.doReplaceAllOccurrences()) {
        for (final PsiElement occurrence : myOccurrences) {
          final Access access = ContextImpl.getContext(occurrence).getAccess();
          instanceFound |= access == Access.INSTANCE;
          staticFound |= access == Access.CLASS;
        }
      }
      else {
        final Access access = ContextImpl.getContext(myElement).getAccess();
        instanceFound = access == Access.INSTANCE;
        staticFound = access == Access.CLASS;
      }
      if (instanceFound && staticFound) {
        return RBundle.message("refactoring.introduce.field.context.error");
      }
      else {
        final String name = mySettings.getName();
        if (staticFound && !name.startsWith("@@")) {
          return RBundle.message("refactoring.introduce.field.class.context.error");
        }
        else {
          return checkPossibleName(name);
        }
      }
    }

    @Override
    public boolean isNameValid(final String name) {
      // A null name is invalid; the format rule comes from TextUtil.isField.
      return name != null && TextUtil.isField(name);
    }

    @Override
    public @NlsContexts.Label String checkPossibleName(final String name) {
      if (myProhibitedNames == null) {
        myProhibitedNames = new HashSet<>();
        // Members are filtered to field types and looked up with myElement as the context.
        SymbolUtil.processMembers(mySymbol, Symbol.Filter.byTypes(Types.FIELDS), myElement, member -> {
          final String fieldName = (member.getType() == Type.CLASS_FIELD ? "@@" : "@") + member.getName();
          myProhibitedNames.add(fieldName);
          return true;
        });
      }
      return myProhibitedNames.contains(name) ? RBundle.message("refactoring.introduce.field.scope.error") : null;
    }
  }

  @Override
  public void performAction(final Project project, final Editor editor, final PsiFile file, final @Nullable String name, final boolean replaceAll, final int position) {
    // Stops before any analysis when the file cannot be made writable.
    if (!CommonRefactoringUtil.checkReadOnlyStatus(project, file)) return;
    PsiElement initializer;
    PsiElement search;

    final SelectionModel selectionModel = editor.getSelectionModel();
    if (!selectionModel.hasSelection()) {
      // With no selection, both ends are the caret element, which is what allows the identifier
      // paths below.
      initializer = search =file.findElementAt(editor.getCaretModel().getOffset());
    }
    else {
      final Pair<PsiElement, PsiElement> elements = RefactoringPsiHelper.getSelectedElements(editor, file);
      initializer = elements.first;
      search = elements.second;
    }

    // Proceeds only when both ends resolve, initializer is not after search, and the element is
    // not already part of an instance variable. Anything else shows the selection error.
    if (initializer != null && search != null && RubyPsiUtilCore.isBefore(initializer, search) && !(initializer.getParent() instanceof RInstanceVariable)) {
      // If we're introducing field on variable, their scope should be replaced by instance variable
      if (initializer == search) {
        final RIdentifier identifier = PsiTreeUtil.getParentOfType(initializer, RIdentifier.class);
        if (identifier != null) {
          // A parameter cannot become a field by renaming it, so it gets its own flow, which
          // assigns the field from the parameter.
          if (identifier.isMethodParameterDeclaration()) {
            performActionOnMethodParameter(project, editor, identifier, name, replaceAll);
            return;
          }
          else if (identifier.getUseScope() instanceof LocalSearchScope) {
            LinkedHashSet<String> nameSet = new LinkedHashSet<>();
            nameSet.add("@" + identifier.getName());
            new VariableInplaceRenamer(identifier, editor).performInplaceRefactoring(nameSet);
            return;
          }
        }
      }
      super.performAction(project, editor, file, name, replaceAll, position);
    }
    else {
      CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message("refactoring.introduce.selection.error"),
                                          getTitle(), getHelpId());
    }
  }

  /**
   * Finds the parameter's occurrences in the class, module or file scope first, then asks for the
   * name and replace choice. The callback then builds the declaration from a replacement element
   * that spans just the identifier.
   */
  private void performActionOnMethodParameter(@NotNull Project project,
                                              @NotNull Editor editor,
                                              @NotNull RIdentifier identifier,
                                              @Nullable String name,
                                              boolean replaceAll) {
    RPsiElement scope = getSearchScope(identifier);
    List<PsiElement> occurrences = RubyRefactoringUtil.getOccurrences(identifier, scope);
    getParametersAndPerformRefactoring(project, identifier, occurrences, name, replaceAll,
                                       (newName, replaceChoice, languageLevel) -> {
                                         RubyReplacementElement replacement = new RubyReplacementElement(identifier, identifier,
                                                                                                         getSearchScope(identifier));
                                         // Without an expression to assign there is nothing to
                                         // declare, so the callback ends quietly.
                                         if (replacement.getExpression() == null) return;
                                         RExpression declaration = createDeclaration(project, replacement, newName, languageLevel, isSplatAllowed());
                                         // A null declaration is reported as the variable having
                                         // changed, and nothing is edited.
                                         if (declaration == null) {
                                           CommonRefactoringUtil
                                             .showErrorHint(project, editor, RBundle.message("refactoring.introduce.variable.changed.error"),
                                                            getTitle(), getHelpId());
                                           return;
                                         }

                                         // The PSI edits run inside one command named with the
                                         // dialog title and inside a write action. Reformatting is
                                         // postponed until those edits are done.
                                         CommandProcessor.getInstance().executeCommand(
                                           project, () -> PostprocessReformattingAspect.getInstance(project).postponeFormattingInside(
                                             () -> WriteAction
                                               .run(() -> performReplaceParameterAndUsages(project, declaration, identifier, newName, occurrences,
                                                                                           replaceChoice))), getTitle(), null);
                                       });

  }

  /**
   * Puts the declaration ahead of every existing statement of the parameter's container, so the
   * field is assigned before any later code reads it. Occurrences are rewritten only when
   * replaceAll is set; otherwise only the assignment is added.
   */
  private static void performReplaceParameterAndUsages(@NotNull Project project,
                                                       @NotNull RExpression declaration,
                                                       @NotNull RIdentifier identifier,
                                                       @NotNull String name,
                                                       @NotNull List<PsiElement> occurrences,
                                                       boolean replaceAll) {
    RContainer container = identifier.getParentContainer();
    assert container != null;
    List<RPsiElement> statements = container.getStatements();
    if (statements.isEmpty()) {
      // An empty body has no first statement to anchor to, so the declaration is appended to the
      // compound statement instead.
      container.getCompoundStatement().add(declaration);
    }
    else {
      RPsiElement first = statements.get(0);
      first.getParent().addBefore(declaration, first);
    }
    if (replaceAll) {
      // Each occurrence collected earlier is replaced by the new field name as text.
      for (PsiElement occurrence : occurrences) {
        RefactoringPsiHelper.replaceExpressionWithText(project, occurrence, name);
      }
    }
  }

  /**
   * Chooses which of two candidate bodies receives an instance-field assignment. When the bodies
   * lie in two different methods, an existing constructor wins. If neither is one, a class uses
   * its constructor, creating one when absent, and a module uses the earlier of the two methods.
   * Every other case goes to the standard producer. Example: occurrences in foo and bar of a class
   * with no initialize produce a new initialize and return its body.
   */
  private static class ConstructorSelector implements BiFunction<RCompoundStatement, RCompoundStatement, RCompoundStatement> {
    /**
     * Stateless, so a single shared instance serves every call.
     */
    private static final ConstructorSelector INSTANCE = new ConstructorSelector();

    @Override
    public RCompoundStatement apply(RCompoundStatement body1, RCompoundStatement body2) {
      final RMethod method1 = RubyPsiUtil.getContainingRMethod(body1);
      final RMethod method2 = RubyPsiUtil.getContainingRMethod(body2);

      // Falls back to the standard choice when either body is outside a method or both are in the
      // same method.
      if (method1 != null && method2 != null && method1 != method2) {
        if (method1.isConstructor()) {
          return method1.getCompoundStatement();
        }
        else if (method2.isConstructor()) {
          return method2.getCompoundStatement();
        }
        else {
          // The class or module is taken from method1 only.
          final RContainer classModule = RubyPsiUtilCore.getContainingRClassOrModule(method1);
          if (classModule instanceof RClass) {
            RPsiStructureElement ctor = ContainerUtil.find(classModule.getStructureElements(),
                                                           element -> element instanceof RMethod && ((RMethod)element).isConstructor());
            if (ctor == null) {
              ctor = generateConstructor(classModule);
            }
            return ((RMethod)ctor).getCompoundStatement();
          }
          else {
            // In a module there is no constructor to use, so the method earlier in the text is
            // chosen.
            return RubyPsiUtilCore.isBefore(method1, method2) ? method1.getCompoundStatement() : method2.getCompoundStatement();
          }
        }
      }
      else {
        return RubyIntroduceVariableHandler.STANDARD_BODY_PRODUCER.apply(body1, body2);
      }
    }

    private static @NotNull RMethod generateConstructor(RContainer clazz) {
      // The method is parsed with the class as context and is not yet part of the file.
      final RMethod method = (RMethod)RubyElementFactoryCore.createElementFromText(clazz, "def initialize\nend");
      // The insertion point is the method with the smallest text offset, so the new constructor
      // lands before the first method in the text.
      final Optional<RPsiStructureElement> firstMethod = clazz.getStructureElements().stream()
        .filter(element -> element instanceof RMethod)
        .min(Comparator.comparingInt(PsiElement::getTextOffset));

      assert firstMethod.isPresent();
      // The returned element is the copy that addBefore placed in the class, not the parsed
      // template, so its body belongs to the file.
      return (RMethod)clazz.getCompoundStatement().addBefore(method, firstMethod.get());
    }
  }
}
