/*
 * Maps a debugger suspension location on one zero-based source line onto PSI elements and text
 * ranges in that line. The constructor finds the innermost ControlFlowHolder that encloses the
 * whole line and caches the control-flow elements that start or end on it. getLocationTextRange
 * and getStepVariantsElements both walk that cached list. A location is a sequence of method
 * identifiers matched in order against the elements, and the "!" marker descends into the block of
 * the call just matched. Building an instance reads PSI, so it needs read access.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.codeInsight.controlflow.ControlFlow;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.RControlFlowBuilderService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RDotReferenceImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.rubyforge.debugcommons.model.RubyStepVariant;
import org.rubyforge.debugcommons.model.RubySuspensionLocation;

public class RubyLocationMapper {
  private static final Logger LOG = Logger.getInstance(RubyLocationMapper.class);
  @NotNull
  private static final String GO_IN_BLOCK_SYMBOL = "!"; // marks descending into the block of the preceding call
  /**
   * Zero-based line; a negative or past-the-end value makes getControlFlowHolder return null, so
   * the cached element list stays null.
   */
  private final int myZeroBazedLineNumber;
  @NotNull
  private final VirtualFile myVirtualFile;
  @NotNull
  private final Project myProject;
  /**
   * Control-flow elements of the enclosing holder that touch the line, in instruction order; null
   * when no document, PSI file or holder is found, and then both public lookups return null.
   */
  @Nullable
  private final List<PsiElement> myLineElements;

  public RubyLocationMapper(int zeroBasedLineNumber, @NotNull VirtualFile file, @NotNull Project project) {
    myZeroBazedLineNumber = zeroBasedLineNumber;
    myVirtualFile = file;
    myProject = project;
    // Assigned last because getLineElements reads the three fields set above.
    myLineElements = getLineElements();
  }

  @Nullable
  public List<PsiElement> getElementsByControlFlowHolder(@NotNull ControlFlowHolder holder) {
    Document document = FileDocumentManager.getInstance().getDocument(myVirtualFile);
    if (document == null) {
      return null;
    }

    ControlFlow flow = RControlFlowBuilderService.instance().buildControlFlow(holder);
    // Keeps an element if its start or end offset is on the target line, so a call that starts on
    // an earlier line but ends here still counts. An element that only spans the line without
    // starting or ending on it is dropped, and repeated elements are not removed.
    return Arrays.stream(flow.getInstructions())
      .map(Instruction::getElement)
      .filter(Objects::nonNull)
      .filter(psi -> document.getLineNumber(psi.getTextRange().getStartOffset()) == myZeroBazedLineNumber ||
                      document.getLineNumber(psi.getTextRange().getEndOffset()) == myZeroBazedLineNumber)
      .collect(Collectors.toList());
  }

  @Nullable
  public ControlFlowHolder getControlFlowHolder() {
    if (myZeroBazedLineNumber < 0) return null;
    PsiFile file = getPsiFile(myVirtualFile, myProject);
    Document document = FileDocumentManager.getInstance().getDocument(myVirtualFile);
    if (document == null || file == null) return null;
    if (myZeroBazedLineNumber >= document.getLineCount()) return null;

    // Leaf at the line start; if it is whitespace, the next visible leaf is used so indentation
    // does not widen the common parent computed below.
    PsiElement start = PsiUtilCore.getElementAtOffset(file, document.getLineStartOffset(myZeroBazedLineNumber));
    if (RubySpaceUtil.isAnySpace(start)) {
      PsiElement skipWhitespacesElement = PsiTreeUtil.nextVisibleLeaf(start);
      if (skipWhitespacesElement != null) {
        start = skipWhitespacesElement;
      }
    }
    PsiElement end = PsiUtilCore.getElementAtOffset(file, document.getLineEndOffset(myZeroBazedLineNumber));

    // The common parent of the first and last leaf covers the whole line; if it is not a holder
    // itself, the nearest enclosing holder is taken, which may be null.
    PsiElement context = PsiTreeUtil.findCommonParent(start, end);
    if (!(context instanceof ControlFlowHolder)) {
      context = PsiTreeUtil.getParentOfType(context, ControlFlowHolder.class);
    }

    return (ControlFlowHolder)context;
  }

  @Nullable
  private List<PsiElement> getLineElements() {
    ControlFlowHolder holder = getControlFlowHolder();
    if (holder == null) {
      return null;
    }
    return getElementsByControlFlowHolder(holder);
  }

  /**
   * Follows getPsiCommand while the result is itself a possible call, reaching the innermost
   * command name; if that chain ends in null, the root command is returned instead.
   */
  public static PsiElement getCommandNameRecursively(RPossibleCall call) {
    PsiElement rootPsiCommand = call.getPsiCommand();
    PsiElement command = rootPsiCommand;

    while (command instanceof RPossibleCall) {
      final PsiElement next = ((RPossibleCall)command).getPsiCommand();
      if (next == command) break; // a call that is its own command would loop forever
      command = next;
    }

    return ObjectUtils.chooseNotNull(command, rootPsiCommand);
  }

  /**
   * Decides whether a control-flow element stands for a method identifier reported by the
   * debugger, and the order of checks matters. A dot reference whose parent call has arguments is
   * rejected unless that call is an array indexing. Lambda, unary operator, string substitution
   * ("to_s") and assignment ("[]=") are matched before brace block calls are excluded and call
   * names are compared.
   */
  private static boolean compareElementAndMethodIdentifier(@NotNull PsiElement element, @NotNull String methodIdentifier) {
    if (element instanceof RDotReferenceImpl && element.getParent() instanceof RCall) {
      if (!(element.getParent() instanceof RArrayIndexing) && !((RCall)element.getParent()).getArguments().isEmpty()) {
        return false;
      }
    }
    if (element instanceof RLambda && "lambda".equals(methodIdentifier)) {
      return true;
    }
    if (element instanceof RUnaryExpression && ((RUnaryExpression)element).getOperationName().equals(methodIdentifier)) {
      return true;
    }
    if (element instanceof RBraceBlockCall) {
      return false;
    }
    if (element.getParent().getParent() instanceof RExpressionSubstitution && "to_s".equals(methodIdentifier)) {
      return true;
    }
    if (element instanceof RAssignmentExpression && "[]=".equals(methodIdentifier)) {
      return true;
    }
    if (element instanceof RPossibleCall rPossibleCall) {
      PsiElement rPossibleCallElement = getCommandNameRecursively(rPossibleCall);
      if (rPossibleCallElement != null && rPossibleCallElement.getText().equals(methodIdentifier)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Scans the elements for the identifier at locationIndex and moves to the next identifier on
   * each match, so identifiers must appear in element order. Returns the list and index of the
   * element that matched the last identifier. Example: ["each", "!", "puts"] matches each on the
   * line, then skips "!" and searches the block's own elements for puts. Returns null when
   * identifiers are left over.
   */
  @Nullable
  private Pair<List<PsiElement>, Integer> getLocationIndexInControlFlow(@NotNull List<String> locationMethods,
                                                                        @NotNull List<PsiElement> elements,
                                                                        @NotNull Integer locationIndex) {
    if (locationIndex >= locationMethods.size()) return null;

    int elementIndex = 0;
    for (PsiElement element : elements) {
      String variantMid = locationMethods.get(locationIndex);
      if (compareElementAndMethodIdentifier(element, variantMid)) {
        locationIndex++;
        if (locationIndex >= locationMethods.size()) {
          return new Pair<>(elements, elementIndex);
        }
        variantMid = locationMethods.get(locationIndex);
        if (GO_IN_BLOCK_SYMBOL.equals(variantMid)) {
          // If no block or block flow is found, scanning goes on in the current list with "!" as
          // the current identifier.
          RCodeBlock rCodeBlock = getChildCodeBlock(element);
          if (rCodeBlock != null) {
            List<PsiElement> blockElements = getElementsByControlFlowHolder(rCodeBlock);
            if (blockElements != null) {
              // The recursion's result is returned as is, null included; the outer list is not
              // searched further.
              return getLocationIndexInControlFlow(locationMethods, blockElements, locationIndex + 1);
            }
          }
        }
      }
      elementIndex++;
    }
    return null;
  }

  @Nullable
  private static RCodeBlock getChildCodeBlock(@NotNull PsiElement element) {
    final PsiElement parentElement = element.getParent();
    if (parentElement instanceof RBlockCall) {
      return ((RBlockCall)parentElement).getBlock();
    }
    if (element instanceof RLambda) {
      return ((RLambda)element).getBody();
    }
    if (parentElement instanceof RCall && parentElement.getParent() instanceof RBlockCall) {
      return ((RBlockCall)parentElement.getParent()).getBlock();
    }
    return null;
  }

  @Nullable
  public TextRange getLocationTextRange(@Nullable RubySuspensionLocation location) {
    if (location == null || myLineElements == null) {
      return null;
    }

    Pair<List<PsiElement>, Integer> baseLocation = getLocationIndexInControlFlow(location.getLocationMethods(), myLineElements, 0);

    if (baseLocation == null) {
      LOG.warn("Base location not found for " + location);
      return null;
    }

    PsiElement element = baseLocation.first.get(baseLocation.second);
    // A brace block call's own block is preferred; otherwise the nearest enclosing brace code
    // block is used.
    RBraceBlockCall rBraceBlockCall = PsiTreeUtil.getParentOfType(element, RBraceBlockCall.class);
    final RCodeBlock rBraceCodeBlock;
    if (rBraceBlockCall != null) {
      rBraceCodeBlock = rBraceBlockCall.getBlock();
    }
    else {
      rBraceCodeBlock = PsiTreeUtil.getParentOfType(element, RBraceCodeBlock.class);
    }
    if (rBraceCodeBlock != null) {
      if (location.getType() == RubySuspensionLocation.Type.BLOCK) {
        return rBraceCodeBlock.getCompoundStatement().getTextRange();
      }
      else if (location.getType() == RubySuspensionLocation.Type.LEAVE) {
        return PsiTreeUtil.getDeepestLast(rBraceCodeBlock).getTextRange();
      }
    }

    if (element instanceof RUnaryExpression) {
      return element.getFirstChild().getTextRange();
    }
    if (element.getParent().getParent() instanceof RExpressionSubstitution) { // string substitution #{...}
      return element.getParent().getTextRange();
    }
    if (element instanceof RLambda) {
      RBraceCodeBlock lambdaBody = ((RLambda)element).getBody();
      return lambdaBody == null ? element.getTextRange() : lambdaBody.getTextRange();
    }
    if (element instanceof RPossibleCall call) {
      PsiElement psiCommand = getCommandNameRecursively(call);
      if (psiCommand == null) {
        LOG.warn("Psi command was null for " + call);
        return call.getTextRange();
      }
      return psiCommand.getTextRange();
    }

    LOG.warn("Got " + element + " instead of RPossibleCall");
    return element.getTextRange();
  }

  /*
  Matches the step variants, in order, against the line's control flow elements starting at the base location.
  A METHOD variant is paired with the matching call's name; a BLOCK variant right after it is paired with that call's block.
  */
  @Nullable
  public List<RubySmartStepIntoVariant> getStepVariantsElements(@Nullable RubySuspensionLocation baseLocation,
                                                                @NotNull List<RubyStepVariant> variants) {
    if (myLineElements == null || variants.isEmpty()) {
      return null;
    }

    List<PsiElement> elements = myLineElements;
    int index = 0;
    int variantIndex = 0;

    // Without a base location, matching starts at the first line element; with one, it starts at
    // the base element itself, or at the first element of the block's flow for a BLOCK location
    // whose element's parent is a block call.
    if (baseLocation != null) {
      Pair<List<PsiElement>, Integer> base = getLocationIndexInControlFlow(baseLocation.getLocationMethods(), myLineElements, 0);

      if (base != null) {
        PsiElement element = base.first.get(base.second);

        if (baseLocation.getType() == RubySuspensionLocation.Type.BLOCK && element.getParent() instanceof RBlockCall) {
          // This can be null, which is handled by the check below.
          elements = getElementsByControlFlowHolder(((RBlockCall)element.getParent()).getBlock());
          index = 0;
        }
        else {
          elements = base.first;
          index = base.second;
        }
      }
    }

    if (elements == null) {
      return null;
    }

    List<RubySmartStepIntoVariant> answer = new LinkedList<>();

    // Each element is tried only against the current variant, and non-matching elements are
    // skipped. A variant that matches no element stops all later pairing, and a BLOCK variant is
    // consumed only right after its METHOD.
    while (index < elements.size()) {
      PsiElement element = elements.get(index);
      if (variantIndex >= variants.size()) break;

      RubyStepVariant variant = variants.get(variantIndex);
      if (compareElementAndMethodIdentifier(element, variant.getText()) &&
          variant.getType() == RubySuspensionLocation.Type.METHOD) {
        PsiElement methodPsi = null;
        if (element instanceof RPossibleCall) {
          methodPsi = getCommandNameRecursively((RPossibleCall)element);
        }
        // Checked after the call case, so for a unary expression its operator leaf is used.
        if (element instanceof RUnaryExpression) {
          methodPsi = element.getFirstChild();
        }
        if (methodPsi != null) {
          answer.add(new RubySmartStepIntoVariant(variant, methodPsi));
          variantIndex++;

          RBlockCall blockCall;
          if (element.getParent() instanceof RBlockCall) {
            blockCall = (RBlockCall)element.getParent();
          }
          else {
            // When the call is not a direct child of a block call, the block call is looked up
            // from the call's parent.
            blockCall = RBlockCallNavigator.getByCall((RPsiElement)element.getParent());
          }

          // A BLOCK variant is consumed only when it directly follows the matched METHOD variant
          // and the call has a block.
          if (variantIndex < variants.size() && variants.get(variantIndex).getType() == RubySuspensionLocation.Type.BLOCK &&
              blockCall != null) {
            PsiElement blockPsi = blockCall.getBlock();
            answer.add(new RubySmartStepIntoVariant(variants.get(variantIndex), blockPsi));
            variantIndex++;
          }
        }
      }
      index++;
    }

    return answer;
  }

  @RequiresReadLock
  @Nullable
  private static PsiFile getPsiFile(@NotNull VirtualFile file, @NotNull Project project) {
    ThreadingAssertions.softAssertReadAccess();

    // An invalid file yields null, which makes getControlFlowHolder return null.
    if (file.isValid()) {
      return PsiManager.getInstance(project).findFile(file);
    }
    return null;
  }
}
