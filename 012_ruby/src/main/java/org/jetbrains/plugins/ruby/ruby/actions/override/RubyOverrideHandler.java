/*
 * Implements the Ruby override-methods action: it finds the class symbol at the caret, collects
 * overridable inherited members, lets a chooser pick some, and inserts generated definitions into
 * the class body. invoke drives the flow. generateAndInsert picks the insertion leaf, visibility
 * and language level outside any write action. insertMethods then runs inside a WriteCommandAction
 * to edit the document, commit it, place the caret and reformat the inserted range. The only
 * instance state is the optional chooser function, which replaces the dialog when set.
 */
package org.jetbrains.plugins.ruby.ruby.actions.override;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.ide.util.MemberChooser;
import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import one.util.streamex.IntStreamEx;
import one.util.streamex.StreamEx;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.actions.RubyGotoSuperHandler;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RubyClassMember;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RubyClassMemberImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.OverriddenMethodGenerator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.VisibilityUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RubyOverrideHandler implements LanguageCodeInsightActionHandler {
  /**
   * When non-null, invoke passes the candidate list to this function and uses its result instead
   * of showing the MemberChooser dialog.
   */
  private Function<? super List<? extends ClassMember>, ? extends List<ClassMember>> myChooser;

  @ApiStatus.Internal
  public void setMemberChooser(@Nullable Function<? super List<? extends ClassMember>, ? extends List<ClassMember>> chooser) {
    myChooser = chooser;
  }

  /**
   * Names returned for the class symbol itself are recorded first, so inherited members with those
   * names are skipped by the processMembers pass below.
   */
  public static @Unmodifiable @NotNull List<RubyClassMember> createOverrideMembers(@NotNull final Symbol classSymbol, @NotNull PsiElement element) {
    final List<RubyClassMember> result = new ArrayList<>();
    TypeSet overridableTypes = OverriddenMethodGenerator.getOverridableTypes();
    final Set<String> seenNames = new HashSet<>();
    for (Symbol methodSymbol : Symbol.getSymbolsByFilter(classSymbol, Symbol.Filter.byTypes(overridableTypes), element)) {
      seenNames.add(methodSymbol.getName());
    }
    SymbolUtil.processMembers(classSymbol, Symbol.Filter.byTypes(overridableTypes), element, methodSymbol -> {
      String symbolName = methodSymbol.getName();
      // The first symbol seen under a name wins, and later symbols with the same name are ignored.
      if (seenNames.contains(symbolName)) return true;
      RubyClassMember member = OverriddenMethodGenerator.createMember(methodSymbol);
      if (member != null) {
        String name = member.getText();
        // The generated member text is de-duplicated against seen names, and constructors named
        // new or initialize are never offered.
        if (!seenNames.contains(name) && !"new".equals(name) && !"initialize".equals(name)) {
          seenNames.add(name);
          result.add(member);
        }
      } else if (symbolName != null) {
        // no generated member: fall back to the method definition itself
        PsiElement psiElement = methodSymbol.getPsiElement();
        // Fallback applies only when the symbol's PSI is an RMethod whose own name equals the
        // symbol name.
        if (psiElement instanceof RMethod && symbolName.equals(((RMethod)psiElement).getName())) {
          result.add(new RubyClassMemberImpl((RPsiElement)psiElement));
        }
      }
      // The symbol name is recorded whatever branch ran, so later same-named symbols are skipped.
      seenNames.add(symbolName);
      return true;
    });
    // Members whose text is empty are dropped from the returned list.
    return ContainerUtil.filter(result, member -> !member.getText().isEmpty());
  }

  @Override
  public boolean isValidFor(final Editor editor, final PsiFile file) {
    // The action is offered only where an element and its class symbol can be resolved at the
    // caret.
    return RubyGotoSuperHandler.findElementAndSymbol(editor, file, true) != null;
  }

  @Override
  public void invoke(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiFile psiFile) {
    final Pair<PsiElement, Symbol> elementAndSymbol = RubyGotoSuperHandler.findElementAndSymbol(editor, psiFile, true);
    if (elementAndSymbol == null) return;

    final List<RubyClassMember> overrideMembers = createOverrideMembers(elementAndSymbol.second, elementAndSymbol.first);

    final List<ClassMember> selectedMembers;

    if (myChooser != null) {
      selectedMembers = myChooser.apply(overrideMembers);
    } else {
      final MemberChooser<ClassMember> chooser = new MemberChooser<>(overrideMembers.toArray(ClassMember.EMPTY_ARRAY),
                                                                     false, true, project);
      chooser.setTitle(RBundle.message("refactoring.override.methods.title"));
      chooser.setCopyJavadocVisible(false);
      // Cancelling the dialog returns without any edit.
      if (!chooser.showAndGet()) return;
      selectedMembers = chooser.getSelectedElements();
    }

    assert selectedMembers != null;

    // The caret offset is only the starting point, and generateAndInsert may move the insertion
    // forward.
    generateAndInsert(project, editor, psiFile, editor.getCaretModel().getOffset(), selectedMembers);
  }

  /**
   * Generates the selected methods and inserts them at the first whitespace leaf, starting from {@code insertOffset},
   * that lies directly in a class body. Nothing is inserted if no such place is found.
   */
  public static void generateAndInsert(@NotNull Project project,
                                       @NotNull Editor editor,
                                       @NotNull PsiFile file,
                                       int insertOffset,
                                       @NotNull List<? extends ClassMember> selectedMembers) { // and do it in a write action.

    PsiElement whereToInsert = file.findElementAt(insertOffset);
    if (whereToInsert == null) return;

    // Walks leaves forward from the caret element and keeps the first whitespace-only leaf whose
    // parent, skipping compound elements, is an RClass. With the caret inside a method body, this
    // reaches the whitespace after that method's end.
    Optional<PsiElement> calculatedWhereToInsert = StreamEx.iterate(whereToInsert, PsiTreeUtil::nextLeaf)
      .takeWhile(Objects::nonNull)
      .filter(RubyOverrideHandler::isAllWhitespaces)
      .filter(it -> RubyPsiUtil.getParentSkippingAllCompoundPsiElements(it) instanceof RClass)
      .findFirst();

    if (calculatedWhereToInsert.isEmpty()) return;

    boolean calculatedOffsetDiffersFromProvided = calculatedWhereToInsert.get() != whereToInsert;

    // If the caret's own leaf qualifies, the exact caret offset is kept, even mid-whitespace.
    // Otherwise insertion starts at the found leaf.
    int calculatedInsertOffset = calculatedOffsetDiffersFromProvided ? calculatedWhereToInsert.get().getTextOffset() : insertOffset;

    // Visibility at the insertion point is passed to the factory so the generated methods match
    // the surrounding section.
    Visibility currentPointVisibility = VisibilityUtil.getCurrentPointVisibility(file.findElementAt(calculatedInsertOffset));

    LanguageLevel languageLevel = RubyPsiUtilCore.getLanguageLevel(file);

    // Members the factory cannot build are dropped. If none remain, nothing is edited.
    List<String> newMethods = selectedMembers.stream()
      .map(it -> RubyElementFactory.createMethodByElement(it, languageLevel, currentPointVisibility))
      .filter(Objects::nonNull)
      .collect(Collectors.toList());
    if (newMethods.isEmpty()) return;

    // All document changes happen in one write command, so they undo as a single step.
    WriteCommandAction.writeCommandAction(project, file).run(
      () -> insertMethods(project, editor, file, calculatedInsertOffset, newMethods)
    );
  }

  private static void insertMethods(@NotNull Project project,
                                    @NotNull Editor editor,
                                    @NotNull PsiFile file,
                                    int insertOffset,
                                    @NotNull List<String> newMethods) {
    // Methods are separated by a blank line.
    String newMethodsJoined = String.join("\n\n", newMethods);

    // If the preceding character is not whitespace, two newlines are prepended. An offset of zero
    // yields no element, which also counts as non-whitespace.
    PsiElement elementBefore = file.findElementAt(insertOffset - 1);
    if (!isAllWhitespaces(elementBefore)) {
      newMethodsJoined = "\n\n" + newMethodsJoined;
    }

    final Document document = editor.getDocument();
    document.replaceString(insertOffset, insertOffset, newMethodsJoined);
    // The commit makes the PSI match the new text before elements are looked up by offset below.
    PsiDocumentManager.getInstance(project).commitDocument(document);

    // Skips the leading newlines to land on the first definition. For "\n\ndef foo" this gives
    // insertOffset plus 2.
    int methodDefinitionOffset = insertOffset + numberOfLeadingWhitespaces(newMethodsJoined);
    // With a single method, the caret is put on its PSEUDO_CONSTANT token and that token is
    // selected. Nothing moves if the token or method is not found.
    if (newMethods.size() == 1) {
      Optional.ofNullable(findRMethodInGeneratedDefinition(file.findElementAt(methodDefinitionOffset)))
        .map(RubyOverrideHandler::findSuper)
        .ifPresent(
          superKeyword -> {
            editor.getCaretModel().moveToOffset(superKeyword.getTextOffset());
            editor.getCaretModel().getCurrentCaret().setSelection(superKeyword.getTextOffset(), 
                                                                  superKeyword.getTextRange().getEndOffset());
          });
    }
    else {
      // With several methods, the caret is placed at the start of the first definition.
      editor.getCaretModel().moveToOffset(methodDefinitionOffset);
    }
    // Only the inserted range is reformatted, and this runs after the caret has been placed.
    CodeStyleManager.getInstance(project).reformatText(file, insertOffset, insertOffset + newMethodsJoined.length());
  }

  @Nullable
  private static RMethod findRMethodInGeneratedDefinition(@Nullable final PsiElement element) {
    // Handles a plain def. The else path handles a definition wrapped in a visibility call such as
    // private def foo.
    RMethod method = PsiTreeUtil.getParentOfType(element, RMethod.class);
    if (method != null) return method;

    RCall call = PsiTreeUtil.getParentOfType(element, RCall.class);
    if (call == null) return null;

    final var command = call.getCommand();
    // The call's command must equal the presentable name of some Visibility value.
    if(Arrays.stream(Visibility.values()).map(Visibility::getPresentableName).noneMatch(command::equals)) return null;

    final var args = call.getCallArguments().getElements();
    // A visibility-wrapped definition is expected to carry exactly one argument, which is the
    // method.
    assert args.size() == 1;

    RPsiElement potentialMethod = args.get(0);
    return (potentialMethod instanceof RMethod) ? (RMethod) potentialMethod : null;
  }

  private static boolean isAllWhitespaces(PsiElement it) {
    // Null is rejected. A leaf with empty text passes, since allMatch holds on an empty stream.
    return it instanceof PsiWhiteSpace || (
      it instanceof LeafPsiElement && it.getText().chars().allMatch(Character::isWhitespace)
    );
  }

  private static int numberOfLeadingWhitespaces(@NotNull final String str) {
    // Counts whitespace characters before the first non-whitespace one. A blank string returns its
    // full length.
    return (int)IntStreamEx.of(str.chars()).takeWhile(c -> Character.isWhitespace(c)).count();
  }

  @Nullable
  private static PsiElement findSuper(@NotNull final RMethod method) {
    // Returns the first child of the method body whose element type is PSEUDO_CONSTANT, or null.
    return RubyPsiUtilCore.getChildByFilter(method.getCompoundStatement(), RubyElementTypes.PSEUDO_CONSTANT, 0);
  }

  @Override
  public boolean startInWriteAction() {
    // The chooser dialog must run outside a write action, and generateAndInsert opens its own
    // write command for the edit.
    return false;
  }
}
