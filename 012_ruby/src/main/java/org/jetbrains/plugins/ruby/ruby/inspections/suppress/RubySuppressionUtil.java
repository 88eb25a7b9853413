package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RClassAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RModuleAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySuppressionHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStrings;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RControlStructureStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RDStringLiteralImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RArgumentListNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RGroupedExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RCodeBlockNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubySuppressionUtil {
  @NonNls public static final Pattern SUPPRESS_IN_LINE_COMMENT_PATTERN = Pattern.compile("#\\s*noinspection\\s+([a-zA-Z_0-9.-]+(\\s*,\\s*[a-zA-Z_0-9.-]+)*)\\s*\\w*.*");

  private RubySuppressionUtil() {}

  @NotNull
  public static SuppressQuickFix[] getDefaultSuppressActions(@NotNull String toolId) {
    // The first four fixes suppress only the given tool at statement, method, class and module
    // level; the last two suppress all inspections for a class or module and take no tool id.
    return new SuppressQuickFix[]{
            new RubySuppressForStatementCommentFix(toolId),
            new RubySuppressForMethodCommentFix(toolId),
            new RubySuppressForClassCommentFix(toolId),
        new RubySuppressForModuleCommentFix(toolId),
        new RubySuppressAllForClassCommentFix(),
        new RubySuppressAllForModuleCommentFix()
    };
  }

  public static boolean isSuppressedFor(@NotNull PsiElement element, @NotNull String toolId) {
    // PSI is traversed inside a read action; the result is true as soon as any scope yields a
    // matching comment, with module and class comments checked last.
    return ReadAction.compute(() -> {
      if (getSuppressedInStatement(element, toolId) != null) return true;
      if (getSuppressedInMethod(element, toolId) != null) return true;
      if (getSuppressedInBlock(element, toolId) != null) return true;
      final PsiComment commentHolder = getSuppressedInModuleOrClass(element, toolId);
      return commentHolder != null;
    });
  }

  /**
   * @param place - PSiElement where to discover suppressions
   * @return first met suppression comment
   */
  @Nullable
  private static PsiComment getSuppressedInBlock(@NotNull final PsiElement place, @NotNull final String toolId) {
    // Walks outward through nested block calls, nearest first, so the innermost block carrying a
    // matching comment wins.
    RBlockCall bc = RubyPsiUtil.getContainingRBlockCall(place);
    while (bc != null) {
    final PsiComment suppressionHolderElement = getSuppressionComment(toolId, bc);
      if (suppressionHolderElement != null) {
        return suppressionHolderElement;
      }
      bc = RubyPsiUtil.getContainingRBlockCall(bc);
    }
    return null;
  }

  @Nullable
  private static PsiComment getSuppressedInMethod(@NotNull final PsiElement place, @NotNull final String toolId) {
    // The loop runs only while the container is a method, so nested methods are checked but the
    // search stops at the first class, module or file.
    RContainer rContainer = RubyPsiUtilCore.getParentContainerOrSelf(place);
    while (rContainer instanceof RMethod) {
      final PsiComment suppressionHolderElement = getSuppressionComment(toolId, rContainer);
      if (suppressionHolderElement != null) {
        return suppressionHolderElement;
      }
      rContainer = PsiTreeUtil.getStubOrPsiParentOfType(rContainer, RContainer.class);
    }
    return null;
  }

  @Nullable
  private static PsiComment getSuppressedInModuleOrClass(@NotNull final PsiElement place, @NotNull final String toolId) {
    RContainer rContainer = RubyPsiUtilCore.getParentContainerOrSelf(place);
    // Methods are stepped over without a check because getSuppressedInMethod covers them; the walk
    // ends at the first container that is neither module, class nor method.
    while (rContainer instanceof RModule || rContainer instanceof RClass || rContainer instanceof RMethod) {
      if (!(rContainer instanceof RMethod)) {
        final PsiComment suppressionHolderElement = getSuppressionComment(toolId, rContainer);
        if (suppressionHolderElement != null) {
          return suppressionHolderElement;
        }
      }
      rContainer = rContainer.getParentContainer();
    }
    return null;
  }

  @Nullable
  private static PsiComment getSuppressedInStatement(@NotNull final PsiElement place, @NotNull final String toolId) {
    // try to find comment right before statement
    final PsiElement statement = findEnclosingSuppressibleStatement(place);
    final PsiComment suppressionHolderElement = getSuppressionComment(toolId, statement);
    if (suppressionHolderElement != null) {
      return suppressionHolderElement;
    }
    // A second chance: a comment above a whole control structure such as an if or while also
    // silences elements inside its body.
    final RControlStructureStatement coveringControllStatement = PsiTreeUtil.getParentOfType(place, RControlStructureStatement.class);
    if (coveringControllStatement != null) {
      PsiElement suppressionForControlStatement = findEnclosingSuppressibleStatement(coveringControllStatement);
      final PsiComment coveringSuppressionHolderElement = getSuppressionComment(toolId, suppressionForControlStatement);
      if (coveringSuppressionHolderElement != null) {
        return coveringSuppressionHolderElement;
      }
    }
    return null;
  }

  @Nullable
  private static PsiComment getSuppressionComment(@NotNull String toolId, @Nullable PsiElement element) {
    // Null comes from findEnclosingSuppressibleStatement when it finds no holder.
    if (element == null) {
      return null;
    }
    final List<PsiComment> comments = RubyCommentsUtilCore.getPsiComments(element);
    for (PsiComment comment : comments) {
      final String text = comment.getText();
      final Matcher m = SUPPRESS_IN_LINE_COMMENT_PATTERN.matcher(text);
      // The first attached comment whose id list names the tool is returned; non-matching comments
      // are skipped.
      if (m.matches() && SuppressionUtil.isInspectionToolIdMentioned(m.group(1), toolId)) {
        return comment;
      }
    }
    return null;
  }

  @Nullable
  public static PsiElement findEnclosingSuppressibleStatement(@Nullable PsiElement element) {
    if (element == null) return null;
    PsiElement supressContext = element;
    // Passing false lets the element itself count as the holder.
    supressContext = PsiTreeUtil.getParentOfType(supressContext, RubySuppressionHolder.class, false);

    while (supressContext != null) {
      // A block parameter such as x in "items.each do |x|" is attributed to the whole block call,
      // so the comment above that call applies.
      if (supressContext instanceof RIdentifier && ((RIdentifier)supressContext).isBlockParameterDeclaration()) {
        RArgumentList argumentList = Objects.requireNonNull(RArgumentListNavigator.getByArgumentContents((RPsiElement)supressContext),
                                                            "Guaranteed by UsageAnalyzer.isBlockParameter");
        RBlockCall blockCall = RBlockCallNavigator.getByBlockParameters(argumentList);
        if (blockCall != null) {
          return blockCall;
        }
      }

      // Inside argument lists, arrays, hash associations, double-quoted strings or string groups
      // the element cannot stand as its own statement, so the search jumps to the holder enclosing
      // that construct and restarts the checks.
      final RPsiElement unsplittableParent = PsiTreeUtil.getParentOfType(supressContext,
                                                                         RArgumentList.class,
                                                                         RArray.class,
                                                                         RAssoc.class,
                                                                         RDStringLiteralImpl.class,
                                                                         RStrings.class);
      if (unsplittableParent != null) {
        supressContext = PsiTreeUtil.getParentOfType(unsplittableParent, RubySuppressionHolder.class, false);
        continue;
      }

      final PsiElement parent = supressContext.getParent();

      // For a one-line brace block like "list.map { |e| e.x }" the statement inside is replaced by
      // the brace block, since a comment can only sit above the whole line.
      if (parent instanceof RCompoundStatement) {
        final RCodeBlock doCodeBlock = RCodeBlockNavigator.getByBlockCmsSt((RCompoundStatement) parent);
        if (doCodeBlock instanceof RBraceCodeBlock && !doCodeBlock.getText().contains("\n")) {
          supressContext = doCodeBlock;
          continue;
        }
      }

      // When the usage analyzer reports the context as a module or class access, the context
      // becomes that module or class element before the parent check below.
      final Access access = UsageAnalyzer.createUsageAccess((RPsiElement)supressContext);
      if (access instanceof RModuleAccess) {
        supressContext = ((RModuleAccess)access).getModule();
      }
      if (access instanceof RClassAccess) {
        supressContext = ((RClassAccess)access).getRClass();
      }
      // The climb continues into the parent when the parent is a grouped expression holding it or
      // is itself a suppression holder; otherwise the current context is the statement sought.
      final RGroupedExpression groupedExpression = RGroupedExpressionNavigator.getByExpression(parent);
      final boolean partOfCompound = groupedExpression != null;
      if (partOfCompound || parent instanceof RubySuppressionHolder) {
        supressContext = parent;
      }
      else {
        return supressContext;
      }
    }
    // Reached only when the start or a jump finds no enclosing suppression holder.
    return null;
  }
}
