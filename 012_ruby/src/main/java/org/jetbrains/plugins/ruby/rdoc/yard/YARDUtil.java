/*
 * Supports YARD documentation in Ruby line comments. It finds the code element or directive that a
 * comment documents and rebuilds a parsed tag from a fake element marking a range inside a
 * comment. It also lexes comment text into typed token ranges, drops the comments that tags
 * consume, and renders inferred Ruby types as YARD type strings. All methods are static and share
 * no state. Type rendering passes from parameter to nilable type to plain type, and each level
 * falls back to "Object".
 */
package org.jetbrains.plugins.ruby.rdoc.yard;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbol;
import org.jetbrains.plugins.ruby.rdoc.lexer.RDocLexer;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDAttributeDirective;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDMethodDirective;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDSubMethodDirective;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RFrozenType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class YARDUtil {

  /**
   * Takes the first RPsiElement sibling after a line comment. If that sibling is a compound or
   * body statement, it descends one level to the statement's first statement. Only a method,
   * assignment, block argument list or call is returned; anything else gives null.
   */
  @Nullable
  public static RPsiElement getContainerByYARDComment(PsiElement comment) {
    ASTNode node = comment.getNode();
    if (node == null) return null;
    if (node.getElementType() != RubyTokenTypes.TLINE_COMMENT) return null;

    RPsiElement intersectedElement = PsiTreeUtil.getNextSiblingOfType(comment, RPsiElement.class);

    if (intersectedElement instanceof RCompoundStatement || intersectedElement instanceof RBodyStatement) {
      List<RPsiElement> statements = intersectedElement instanceof RCompoundStatement
                                     ? ((RCompoundStatement)intersectedElement).getStatements()
                                     : ((RBodyStatement)intersectedElement).getCompoundStatement().getStatements();
      // With no statements the compound or body statement itself is kept, which then fails the
      // type check below and yields null.
      if (!statements.isEmpty()) {
        intersectedElement = statements.get(0);
      }
    }

    return intersectedElement instanceof RMethod ||
           intersectedElement instanceof RAssignmentExpression ||
           intersectedElement instanceof RBlockArgumentList ||
           intersectedElement instanceof RCall
           ? intersectedElement
           : null;
  }

  /**
   * Returns null at once for anything that is not a line comment. The backward walk gives null
   * when it reaches an RPsiElement node or runs out of previous siblings.
   */
  @Nullable
  public static  YARDTag getDocContainerByYARDComment(PsiElement comment) {
    ASTNode node = comment.getNode();

    if (node == null) {
      return null;
    }

    if (node.getElementType() != RubyTokenTypes.TLINE_COMMENT) {
      return null;
    }

    // Walk back over preceding nodes until a comment with a YARD directive ("@!") is found
    while (true) {
      if (node instanceof RPsiElement) {
        return null;
      } else {
        ASTNode treePrev = node.getTreePrev();
        if (treePrev == null) {
          return null;
        }
        // Only the nearest preceding comment containing "@!" is parsed. If it holds no method or
        // attribute directive, the search ends with null instead of looking further back.
        if (treePrev.getElementType() == RubyTokenTypes.TLINE_COMMENT && treePrev.getText().contains("@!")) {
          PsiComment psiComment = (PsiComment) treePrev.getPsi();

          List<YARDTag> tags = YARDParser.parse(Collections.singletonList(psiComment));

          for (YARDTag tag : tags) {
            if (tag instanceof YARDMethodDirective || tag instanceof YARDAttributeDirective) {
              return tag;
            }
          }

          return null;
        }
        node = treePrev;
      }
    }
  }

  /**
   * Resolves the fake method name to its documentation method's element and rebuilds the tag
   * there. It returns the tag only when it is a sub-method directive.
   */
  @Nullable
  public static YARDSubMethodDirective recreateTagByFakeMethodName(@NotNull MethodNameFakePsiElement element) {
    DocumentationMethodSymbol<RangeInDocumentFakePsiElement> documentationMethod = element.getDocumentationMethod();

    if (documentationMethod == null || documentationMethod.getPsiElement() == null) {
      return null;
    }

    YARDTag tag = recreateTagByFakeElement(documentationMethod.getPsiElement());
    return ObjectUtils.tryCast(tag, YARDSubMethodDirective.class);
  }

  /**
   * Gathers the comment siblings covered by the element's range, parses them together, and returns
   * the tag only when parsing yields exactly one. Zero or several tags give null.
   */
  @Nullable
  public static YARDTag recreateTagByFakeElement(@NotNull RangeInDocumentFakePsiElement element) {
    PsiFile file = element.getContainingFile();

    if (file == null) {
      return null;
    }

    // The element's start offset must fall inside a comment; otherwise the range does not lie in
    // documentation.
    PsiElement currentElement = file.findElementAt(element.getTextRange().getStartOffset());

    if (!(currentElement instanceof PsiComment)) {
      return null;
    }

    int endOffset = element.getTextRange().getEndOffset();
    List<PsiComment> comments = new ArrayList<>();

    // Non-comment siblings such as whitespace between line comments are skipped without ending the
    // walk. The first sibling ending past the range stops it, so a comment only partly inside the
    // range is left out.
    while (currentElement != null && currentElement.getTextRange().getEndOffset() <= endOffset) {
      if (currentElement instanceof PsiComment) {
        comments.add((PsiComment)currentElement);
      }

      currentElement = currentElement.getNextSibling();
    }

    List<YARDTag> result = YARDParser.parse(comments);
    if (result.size() != 1) {
      return null;
    }

    return result.iterator().next();
  }

  /**
   * Returns the first token whose end is at or after the caret. With tokens [0,3), [3,5) and
   * [5,9), caret 4 gives 1 and caret 3 gives 0, since 3 >= 3. A caret past every token gives the
   * last index, and an empty list gives -1.
   */
  public static int findTokenIndexBeforeCaret(List<? extends Pair<IElementType, TextRange>> lexerInfo, int caretOffset) {
    for (int i = 0; i < lexerInfo.size(); i++) {
      Pair<IElementType, TextRange> pair = lexerInfo.get(i);
      if (pair.getSecond().getEndOffset() >= caretOffset) {
        return i;
      }
    }

    return lexerInfo.size() - 1;
  }

  /**
   * Lexes the whole text and records each token's type and range in order until the lexer reports
   * no token type.
   */
  public static List<Pair<IElementType, TextRange>> getLexerInfo(String commentText) {
    RDocLexer lexer = new RDocLexer(false, false);
    lexer.start(commentText);
    List<Pair<IElementType, TextRange>> lexerInfo = new ArrayList<>();

    IElementType type;
    while ((type = lexer.getTokenType()) != null) {
      lexerInfo.add(Pair.create(type, new TextRange(lexer.getTokenStart(), lexer.getTokenEnd())));
      lexer.advance();
    }

    return lexerInfo;
  }

  @NotNull
  public static List<PsiComment> getCommentsWithoutYARD(@NotNull List<PsiComment> comments, @NotNull List<YARDTag> yardTags) {
    // The linked set keeps the input order and collapses duplicate comments.
    LinkedHashSet<PsiComment> set = new LinkedHashSet<>(comments);
    for (YARDTag tag : yardTags) {
      PsiElement tagPsiElement = tag.getPsiElement();
      // A tag whose element's parent is a comment removes that whole comment. Otherwise it removes
      // the siblings from the one at the tag's start through the one found at its end offset.
      if (tagPsiElement instanceof RangeInDocumentFakePsiElement) {
        PsiElement parent = tagPsiElement.getParent();
        if (parent instanceof PsiComment) {
          set.remove(parent);
          continue;
        }

        PsiElement first = parent.findElementAt(tagPsiElement.getStartOffsetInParent());
        PsiElement last = parent.findElementAt(tagPsiElement.getStartOffsetInParent() + tagPsiElement.getTextLength());
        if (first == null) continue;
        while (first != last) {
          set.remove(first);
          first = first.getNextSibling();
        }
        set.remove(last);
      }
    }
    return new ArrayList<>(set);
  }

  /**
   * For an optional parameter, the type of the default value is tried first. If it is empty or
   * renders as "Object", the type inferred for the identifier is used, and "Object" is the final
   * fallback.
   */
  @NotNull
  public static String transformParameterTypeToYardPresentableString(@NotNull RArgument parameter) {
    // Prefer the type of the default value; fall back to the type inferred for the identifier
    String defaultValueType = Optional.of(parameter)
      .filter(it -> it.getType().isOptional())
      .map(RArgument::getValue)
      .map(RTypeWithNilability::fromPsiElement)
      .filter(it -> !it.isEmpty())
      .map(YARDUtil::transformRTypeWithNilabilityToYardPresentableString)
      .orElse("Object");
    // A default whose type renders as "Object" counts as no default, so the identifier still gets
    // its chance.
    if (!defaultValueType.equals("Object")) {
      return defaultValueType;
    }
    return Optional.ofNullable(parameter.getIdentifier())
      .map(RTypeWithNilability::fromPsiElement)
      .map(YARDUtil::transformRTypeWithNilabilityToYardPresentableString)
      .orElse("Object");
  }

  /**
   * A String that can be nil renders as "String, nil". An empty type that can be nil renders as
   * "nil". When nil is ruled out or unsure, only the type text is returned.
   */
  @NotNull
  public static String transformRTypeWithNilabilityToYardPresentableString(@NotNull RTypeWithNilability typeWithNullability) {
    String typeOnly = transformRTypeToYardPresentableString(typeWithNullability.getType());
    if (typeWithNullability.getCanBeNil() == ThreeState.YES) {
      return RTypeUtilCore.isNullOrEmpty(typeWithNullability.getType()) ? "nil" : typeOnly + ", nil";
    }
    else {
      return typeOnly;
    }
  }

  /**
   * Flattens unions and intersections into member types and clears each member's frozen status.
   * The presentable names are joined with ", ", so a union of Integer and String renders as
   * "Integer, String" in the order flattening gives.
   */
  @NotNull
  public static String transformRTypeToYardPresentableString(@NotNull RType type) {
    if (RTypeUtilCore.isNullOrEmpty(type)) {
      return "Object";
    }

    List<String> presentableNames = ContainerUtil.map(
      RTypeUtil.flattenUnionAndIntersectionType(type),
      t -> RFrozenType.clearFrozenStatus(t).getPresentableName()
    );

    // An empty flattening result also falls back to "Object", so callers never receive an empty
    // string.
    return !presentableNames.isEmpty() ? String.join(", ", presentableNames) : "Object";
  }
}
