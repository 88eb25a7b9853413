/*
 * Defines Ruby line breakpoints, including per-block variants for code blocks that start on the
 * chosen line. canPutAt decides which lines accept a breakpoint at all. computeVariants offers one
 * whole-line variant plus one variant per qualifying block. The block a breakpoint targets is
 * stored only as an ordinal into the list built by getLineBlocks. getHighlightRange and
 * variantAndBreakpointMatch rebuild that list or compare ordinals, so the order in which
 * doGetLineBlocks collects blocks must stay stable. An ordinal of -1 or null means the whole line.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.breakpoints;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.DocumentUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.impl.XSourcePositionImpl;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointBase;

import icons.RubyIcons;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebuggerEditorsProvider;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyLocationMapper;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RFileImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public final class RubyLineBreakpointType extends XLineBreakpointType<RubyLineBreakpointProperties> {
  public RubyLineBreakpointType() {
    super("ruby-line", RBundle.message("ruby.debugger.line.breakpoint.title"));
  }

  @Override
  public boolean canPutAt(@NotNull VirtualFile file, int line, @NotNull Project project) {
    final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    if (psiFile == null) {
      return false;
    }
    if (!(psiFile instanceof RFile) && !(psiFile.getViewProvider() instanceof TemplateLanguageFileViewProvider)) {
      return false;
    }

    final Document document = FileDocumentManager.getInstance().getDocument(file);
    if (document == null) {
      return false;
    }

    if (line > 0) {
      // for 1st line skip the rest check
      if (!project.isInitialized()) {
        return false;
      }
      // Looks at the element at the end of the previous line; if it follows a line-continuation
      // token, this line is part of the previous statement and is refused.
      PsiElement prev = psiFile.findElementAt(document.getLineEndOffset(line - 1));
      if (prev != null && PsiUtilCore.getElementType(prev.getPrevSibling()) == RubyTokenTypes.tLINE_CONTINUATION) {
        return false;
      }
    }

    final Ref<Boolean> containsRubyElement = Ref.create(Boolean.FALSE);
    // Walks the elements on the line and stops at the first acceptable one by returning false from
    // the callback; whitespace and anything inside a comment are skipped.
    XDebuggerUtil.getInstance().iterateLine(project, document, line, element -> {
      if (!(element instanceof PsiWhiteSpace) && PsiTreeUtil.getParentOfType(element, PsiComment.class, false) == null) {
        final RPsiElement rParent = PsiTreeUtil.getParentOfType(element, RPsiElement.class, false);
        if (rParent != null) {
          // In template files, any Ruby element on the line is enough, without the first-leaf test
          // below.
          if (!(psiFile instanceof RFileImpl)) {
            containsRubyElement.set(true);
            return false;
          }

          // In plain Ruby files, the element must be the first leaf of its enclosing Ruby element,
          // or the last leaf of an RAssocList. Lines that only hold the middle of an expression
          // begun earlier are refused.
          final boolean canPut = PsiTreeUtil.getDeepestFirst(rParent) == element ||
                       rParent instanceof RAssocList && PsiTreeUtil.getDeepestLast(rParent) == element;

          if (canPut) {
            containsRubyElement.set(true);
            return false;
          }
        }
      }
      return true;
    });

    return containsRubyElement.get();
  }

  @Nullable
  @Override
  public RubyLineBreakpointProperties createBreakpointProperties(@NotNull VirtualFile file, int line) {
    return new RubyLineBreakpointProperties();
  }

  /**
   * Decides whether a block belongs to this line. Any optional argument is enough; otherwise the
   * first statement of the body must start on the line, so a block with an empty body is rejected.
   */
  private static boolean isGoodBlock(@NotNull RCodeBlock block, @NotNull Document document, int line) {
    final RBlockArgumentList blockArgumentList = block.getBlockArguments();
    if (blockArgumentList != null &&
        ContainerUtil.exists(blockArgumentList.getArgumentInfos(true), (ArgumentInfo info) -> info.getType().isOptional())) {
      // blocks with optional arguments are always accepted
      return true;
    }

    final RCompoundStatement bodyStatement = block.getCompoundStatement();
    final PsiElement firstStatement = ContainerUtil.getFirstItem(bodyStatement.getStatements());
    return firstStatement != null && document.getLineNumber(firstStatement.getTextOffset()) == line;
  }

  @NotNull
  private static List<RCodeBlock> doGetLineBlocks(@NotNull ControlFlowHolder holder,
                                                  @NotNull RubyLocationMapper locationProducer,
                                                  @NotNull VirtualFile file,
                                                  int line) {
    List<PsiElement> elements = locationProducer.getElementsByControlFlowHolder(holder);
    List<RCodeBlock> lineBlocks = new ArrayList<>();
    Document document = FileDocumentManager.getInstance().getDocument(file);
    if (document == null) {
      return lineBlocks;
    }
    // Both early exits return an empty list, unlike getLineBlocks, which returns null only when
    // the line has no control flow holder.
    if (elements == null) {
      return lineBlocks;
    }
    for (PsiElement element : elements) {
      if (element instanceof RCodeBlock) {
        final RCodeBlock block = (RCodeBlock)element;
        if (isGoodBlock(block, document, line)) {
          lineBlocks.add(block);
        }

        lineBlocks.addAll(doGetLineBlocks(block, locationProducer, file, line));
      }
    }

    return lineBlocks;
  }

  @Nullable
  public static List<RCodeBlock> getLineBlocks(@NotNull Project project, @NotNull VirtualFile file, int line) {
    RubyLocationMapper locationProducer = new RubyLocationMapper(line, file, project);
    ControlFlowHolder holder = locationProducer.getControlFlowHolder();
    if (holder == null) {
      return null;
    }
    return doGetLineBlocks(holder, locationProducer, file, line);
  }

  @NotNull
  @Override
  public List<? extends XLineBreakpointVariant> computeVariants(@NotNull Project project, @NotNull XSourcePosition position) {
    // The first variant always targets the whole line with ordinal -1.
    List<XLineBreakpointVariant> result = new SmartList<>();
    result.add(new RubyLineBreakpointVariant(position));

    List<RCodeBlock> blocks = getLineBlocks(project, position.getFile(), position.getLine());
    // The ordinal only advances for blocks that produce a source position. For example, with
    // blocks A and B both positioned, the variants get ordinals 0 and 1.
    int ordinal = 0;
    if (blocks != null) {
      for (RCodeBlock block : blocks) {
        XSourcePositionImpl blockPosition = XSourcePositionImpl.createByElement(block);
        if (blockPosition != null) {
          result.add(new RubyLineBreakpointVariant(blockPosition, block, ordinal++));
        }
      }
    }

    // More than one variant means at least one block qualified, so an extra variant covering
    // everything on the line is added.
    if (result.size() > 1) {
      result.add(new XLineBreakpointAllVariant(this, position));
    }

    return result;
  }

  @Override
  public @Nullable RubyLineBreakpointProperties createProperties() {
    return new RubyLineBreakpointProperties();
  }

  @Override
  public @Nullable XDebuggerEditorsProvider getEditorsProvider(@NotNull XLineBreakpoint<RubyLineBreakpointProperties> breakpoint,
                                                               @NotNull Project project) {
    return new RubyDebuggerEditorsProvider();
  }

  public List<XBreakpointGroupingRule<XLineBreakpoint<RubyLineBreakpointProperties>, ?>> getGroupingRules() {
    return XDebuggerUtil.getInstance().getGroupingByFileRuleAsList();
  }

  @Override
  public String getBreakpointsDialogHelpTopic() {
    return "reference.dialogs.breakpoints";
  }

  @Nullable
  public static TextRange intersectWithLine(@Nullable TextRange range, @Nullable PsiFile file, int line) {
    if (range != null && file != null) {
      Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
      if (document != null) {
        range = range.intersection(DocumentUtil.getLineTextRange(document, line));
      }
    }
    return range;
  }

  @Override
  public @Nullable TextRange getHighlightRange(XLineBreakpoint<RubyLineBreakpointProperties> breakpoint) {
    RubyLineBreakpointProperties properties = breakpoint.getProperties();
    if (properties == null) {
      return null;
    }
    Integer ordinal = properties.getBlockOrdinal();
    // Whole-line breakpoints, with ordinal null or negative, get no highlight range of their own.
    if (ordinal == null || ordinal < 0) {
      return null;
    }
    XSourcePosition position = breakpoint.getSourcePosition();
    if (position == null) {
      return null;
    }

    // The block list is rebuilt from the current code. If edits left fewer blocks than the stored
    // ordinal needs, the check below yields null.
    List<RCodeBlock> blocks = getLineBlocks(((XBreakpointBase<?, ?, ?>)breakpoint).getProject(), position.getFile(), position.getLine());

    if (blocks != null && blocks.size() > ordinal) {
      RCodeBlock block = blocks.get(ordinal);
      // A block can span several lines, so its range is cut down to the breakpoint's line.
      return intersectWithLine(block.getTextRange(), block.getContainingFile(), breakpoint.getLine());
    }

    return null;
  }

  @Override
  public boolean variantAndBreakpointMatch(@NotNull XLineBreakpoint<RubyLineBreakpointProperties> breakpoint,
                                           @NotNull XLineBreakpointVariant variant) {
    // Block variants match only the same ordinal. A breakpoint with a null ordinal also matches
    // the whole-line variant, whose ordinal is -1: for example, null matches -1, 1 matches 1, and
    // 1 does not match -1.
    Integer breakpointBlockOrdinal = breakpoint.getProperties().getBlockOrdinal();
    if (variant instanceof RubyLineBreakpointVariant) {
      int variantBlockOrdinal = ((RubyLineBreakpointVariant)variant).myBlockOrdinal;
      return Objects.equals(breakpointBlockOrdinal, variantBlockOrdinal) ||
             breakpointBlockOrdinal == null && variantBlockOrdinal == -1;
    } else {
      // Variants of other classes, such as the all-on-line variant, match only breakpoints that
      // are not tied to a block.
      return breakpointBlockOrdinal == null || breakpointBlockOrdinal == -1;
    }
  }

  /**
   * A single breakpoint target: either the whole line, with no element and ordinal -1, or one code
   * block with its index in the getLineBlocks list.
   */
  public class RubyLineBreakpointVariant extends XLineBreakpointAllVariant {
    private final int myBlockOrdinal;
    private final PsiElement myElement;

    public RubyLineBreakpointVariant(XSourcePosition lambdaPosition) {
      super(RubyLineBreakpointType.this, lambdaPosition);
      myBlockOrdinal = -1;
      myElement = null;
    }

    public RubyLineBreakpointVariant(@NotNull XSourcePosition lambdaPosition, @NotNull PsiElement element, int blockOrdinal) {
      super(RubyLineBreakpointType.this, lambdaPosition);
      myElement = element;
      myBlockOrdinal = blockOrdinal;
    }

    @Override
    public @Nullable RubyLineBreakpointProperties createProperties() {
      RubyLineBreakpointProperties properties = super.createProperties();
      assert properties != null;
      // Copies the variant's ordinal into the new properties; this is how a breakpoint remembers
      // which block it was set on.
      properties.setBlockOrdinal(myBlockOrdinal);
      return properties;
    }

    @Override
    public @Nullable TextRange getHighlightRange() {
      return myElement != null ? myElement.getTextRange() : null;
    }

    @Override
    public @NotNull String getText() {
      if (myElement == null) {
        return RBundle.message("debugger.breakpoint.position.line");
      }

      // The block source is shortened to 100 characters with an ellipsis so the variant menu stays
      // readable.
      return StringUtil.shortenTextWithEllipsis(myElement.getText(), 100, 0);
    }

    @Override
    public Icon getIcon() {
      return myElement != null ? RubyIcons.Ruby.Debugger.BlockBreakpoint_12x12 : AllIcons.Debugger.Db_set_breakpoint;
    }

    @Override
    public boolean isMultiVariant() {
      return false;
    }
  }
}
