/*
 * Wraps a value reported by a Ruby debugger backend as a node in the IDE debugger tree. It builds
 * the node's text, which may be a summary of pinned instance variables. It loads children and full
 * values on background threads. It also builds a Ruby expression that re-reads the value from its
 * frame, and resolves the value's declaration and type through PSI. The presentation work goes
 * through the proxy's request submission, while children, full values and source lookups run on
 * pooled threads. The instance-variable map is cached lazily, and the evaluation expression is
 * built by walking up the parent chain.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.codeWithMe.ClientId;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.ImmediateFullValueEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XFullValueEvaluator;
import com.intellij.xdebugger.frame.XInlineDebuggerDataCallback;
import com.intellij.xdebugger.frame.XNavigatable;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueModifier;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XRegularValuePresentation;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.evaluate.XValueCompactPresentation;
import com.intellij.xdebugger.impl.pinned.items.PinToTopMemberValue;
import com.intellij.xdebugger.impl.pinned.items.PinnedItemInfo;
import com.intellij.xdebugger.impl.pinned.items.XDebuggerPinToTopManager;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;
import com.intellij.xdebugger.impl.ui.tree.nodes.WatchNodeImpl;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyValueModifier;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyExpressionCodeFragmentImpl;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyFullValue;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;
import org.rubyforge.debugcommons.model.RubyVariableInfo;

public abstract class RubyDebugValue extends XValue implements PinToTopMemberValue {

  private static final Logger LOG = Logger.getInstance(RubyDebugValue.class);
  /**
   * Compared with the reference type name so that strings are never treated as collections for the
   * inspect link, and so that they show no type label.
   */
  private static final String RUBY_STRING_CLASS = "String";

  protected final Project myProject;
  @Nullable protected final XSourcePosition myPosition;
  private @NotNull
  final String myName;

  @NotNull protected
  RubyValue myValue;

  /**
   * Filled on the first successful call of getInstanceVariableNames. It stays null after a failed
   * read, so the next call tries again.
   */
  private @Nullable Map<String, RubyVariable> myInstanceVariableNames;
  protected final RubyStackFrame myFrame;
  /**
   * Null for top-level values. getEvaluationExpression walks this chain to build the expression
   * that reaches this value.
   */
  protected final @Nullable RubyDebugValue myParentDebugValue;

  private @NotNull
  final Icon myIcon;

  public RubyDebugValue(Project project,
                        XSourcePosition position,
                        @NotNull String name,
                        @NotNull RubyValue value,
                        RubyStackFrame frame,
                        @Nullable RubyDebugValue parentDebugValue) {
    this(project, position, name, value, frame, parentDebugValue, AllIcons.Debugger.Value);
  }

  protected RubyDebugValue(Project project,
                           @Nullable XSourcePosition position,
                           @NotNull String name,
                           @NotNull RubyValue value,
                           RubyStackFrame frame,
                           @Nullable RubyDebugValue parentDebugValue,
                           @NotNull Icon icon) {
    myProject = project;
    myPosition = position;
    myName = name;
    myValue = value;
    myFrame = frame;
    myParentDebugValue = parentDebugValue;
    myIcon = icon;
  }

  public @NotNull String getName() {
    return myName;
  }

  /**
   * Subclasses may override this. The default only changes the icon for watch nodes.
   */
  protected @Nullable Icon computeIconForNode(@NotNull XValueNode node) {
    return getWatchesAwareIcon(node);
  }

  /**
   * Builds a name-to-variable map on first use; if two variables share a name, the later one
   * replaces the earlier. On a RubyDebuggerException it logs an error and returns null without
   * caching, so callers must handle null.
   */
  private @Nullable Map<String, RubyVariable> getInstanceVariableNames() {
    if (myInstanceVariableNames == null) {
      try {
        Map<String, RubyVariable> ans = new HashMap<>();
        for (RubyVariable variable : myValue.getVariables()) {
          ans.put(variable.getName(), variable);
        }
        myInstanceVariableNames = ans;
      } catch (RubyDebuggerException e) {
        LOG.error("Error while obtaining instance variables for variable of type:" + myValue.getOwner().getReferenceTypeName(), e);
      }
    }
    return myInstanceVariableNames;
  }

  /**
   * When pin-to-top is enabled, keeps only the pinned entries whose parent tag equals this value's
   * type name and whose member name is among its instance variables. If any remain, a pinned
   * summary replaces the plain value; otherwise it falls through to the regular text.
   */
  protected @NotNull XValuePresentation getPresentation(@NotNull XValuePlace place) {
    XDebuggerPinToTopManager manager = XDebuggerPinToTopManager.Companion.getInstance(myProject);
    if (manager.isEnabled()) {
      List<PinnedItemInfo> pinnedItemInfos = ContainerUtil.filter(
        XDebuggerPinToTopManager.Companion.getInstance(myProject).getPinnedItemInfos(),
        info -> info.getParentTag().equals(myValue.getReferenceTypeName())
      );
      if (!pinnedItemInfos.isEmpty() && getInstanceVariableNames() != null && !getInstanceVariableNames().isEmpty()) {
        List<String> pinnedChildrenNames = pinnedItemInfos
        .stream()
          .map(PinnedItemInfo::getMemberName)
          .filter(name -> getInstanceVariableNames().containsKey(name))
          .collect(Collectors.toList());

        if (!pinnedChildrenNames.isEmpty()) {
          return new PinnedItemsRepresentation(myValue, pinnedChildrenNames, myFrame, this,
                                               getPresentableTypeName(place), myPosition, place, myProject, getInstanceVariableNames());
        }
      }
    }

    // Collections use the owner's compact value, and other values use their full value string.
    boolean isCollection = myValue.getOwner().getVariableInfo().isCollection();
    String valueString;
    if (isCollection) {
      // collections are shown by their compact value
      valueString = myValue.getOwner().getCompactValue();
    } else {
      valueString = myValue.getOwner().getValue().getValueString();
    }
    // Text longer than 1000 characters is cut at the end and given an ellipsis, so a huge string
    // never reaches the tree in full.
    return new RubyInlinePresentation(StringUtil.shortenTextWithEllipsis(RubyDebuggerSupportUtils.convertToIdeEncoding(valueString), 1000, 0, true),
                                      getPresentableTypeName(place)
    );
  }

  @Override
  @SuppressWarnings("deprecation")
  public void computePresentation(@NotNull final XValueNode node, @NotNull final XValuePlace place) {
    // This first check avoids submitting work for a discarded node. The repeated check inside the
    // request covers nodes that were discarded while the request waited.
    if (node.isObsolete()) return;

    // Wrapped with the current ClientId so the deferred work runs under the same client context as
    // the caller.
    myValue.getProxy().submitRequest(ClientId.decorateRunnable(() -> {
      if (node.isObsolete()) return;
      node.setPresentation(computeIconForNode(node), getPresentation(place), myValue.hasVariables());
      setEvaluator(node);
    }));
  }

  /**
   * Two cases. If the backend cannot load full values, an immediate evaluator over the already
   * known string is added only when that string exceeds MAX_VALUE_LENGTH. Otherwise a lazy inspect
   * link is added for non-string collections or for values whose reported size is at least
   * MAX_VALUE_LENGTH.
   */
  private void setEvaluator(@NotNull XValueNode node) {
    RubyFrame rubyFrame = myFrame.getRubyFrame();
    RubyDebuggerProxy debuggerProxy = rubyFrame.getProxy();
    if (!debuggerProxy.isSupportsLoadingFullValue()) {
      final String fullValueString = myValue.getValueString();
      if (fullValueString.length() > XValueNode.MAX_VALUE_LENGTH) {
        node.setFullValueEvaluator(new ImmediateFullValueEvaluator(fullValueString));
      }
      return;
    }

    RubyVariableInfo rubyVariableInfo = myValue.getOwner().getVariableInfo();
    long valueSize = rubyVariableInfo.getValueStringSize();
    boolean isCollection = rubyVariableInfo.isCollection();
    String typeName = myValue.getReferenceTypeName();
    boolean isString = RUBY_STRING_CLASS.equals(typeName);
    // Example: a three-element Array gets the link because it is a collection. A short String gets
    // none, even if its owner reports it as a collection. A String with a reported size of
    // MAX_VALUE_LENGTH or more gets the link.
    if ((isCollection && !isString) || valueSize >= XValueNode.MAX_VALUE_LENGTH) {
      setFullValueEvaluator(node, RBundle.message("ruby.debugger.inspect.value"));
    } else {
      return;
    }
  }

  /**
   * No evaluator is set when the value has no evaluation expression, for example under a string.
   * When evaluation is requested, it waits for the proxy and then re-reads the expression in this
   * frame, so the result reflects the frame's current state.
   */
  private void setFullValueEvaluator(@NotNull XValueNode node, @Nls @NotNull String label) {
    RubyFrame rubyFrame = myFrame.getRubyFrame();
    RubyDebuggerProxy debuggerProxy = rubyFrame.getProxy();

    final String evaluationExpression = getEvaluationExpression();
    if (evaluationExpression == null) {
      return;
    }

    final XFullValueEvaluator fullValueEvaluator = new XFullValueEvaluator(label) {
      @Override
      public void startEvaluation(@NotNull final XFullValueEvaluationCallback callback) {
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
          // If the proxy never becomes ready, the user gets the not-ready message instead of a
          // hanging evaluation.
          if (!debuggerProxy.waitForDebuggerProxyReady()) {
            callback.errorOccurred(RBundle.message("ruby.debugger.is.not.ready"));
            return;
          }

          try {
            RubyFullValue rubyFullValue = debuggerProxy.readFullValue(rubyFrame, true, evaluationExpression);
            callback.evaluated(rubyFullValue.getFullValue());
          } catch (RubyDebuggerException e) {
            LOG.info(e);
            // The error shown names the variable and appends the backend's message on a new line.
            String builder = RBundle.message("ruby.debugger.could.not.evaluate", myName) +
                             "\n" + e.getMessage();
            callback.errorOccurred(builder);
          }
        });
      }
    };
    node.setFullValueEvaluator(fullValueEvaluator);
  }

  /**
   * Arrays and Hashes show their value string in the type slot. Nil, booleans, numbers, strings
   * and symbols show no type. Any other class shows its type name, for example a value of class
   * Point shows "Point".
   */
  protected @Nullable String getPresentableTypeName(@NotNull XValuePlace place) {
    String typeName = myValue.getReferenceTypeName();
    if ("Array".equals(typeName) || "Hash".equals(typeName)) return myValue.getValueString();
    if ("NilClass".equals(typeName) ||
        "TrueClass".equals(typeName) ||
        "FalseClass".equals(typeName) ||
        "Bignum".equals(typeName) ||
        "Fixnum".equals(typeName) ||
        "Float".equals(typeName) ||
        RUBY_STRING_CLASS.equals(typeName) ||
        "Integer".equals(typeName) ||
        "Symbol".equals(typeName)) return null;
    return typeName;
  }

  @Override
  public void computeChildren(@NotNull XCompositeNode node) {
    // -1 is passed as the remaining count. The base doComputeChildren ignores it, while subclasses
    // receive it through the protected overload.
    computeChildren(-1, node);
  }

  protected void computeChildren(final int remainingElements, @NotNull final XCompositeNode node) {
    // Reading variables talks to the backend, so it runs off the calling thread. A failure is only
    // logged at info level, and the node gets no children from this call.
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        doComputeChildren(remainingElements, node);
      } catch (RubyDebuggerException e) {
        LOG.info(e);
      }
    });
  }

  protected void doComputeChildren(final int remainingElements, @NotNull XCompositeNode node) throws RubyDebuggerException {
    RubyDebuggerSupportUtils.addRubyVariablesToNode(myProject, myPosition, node, myValue.getVariables(), myFrame, this, true);
  }

  /**
   * Built recursively from the parent. A top-level value yields its name. Anything under a string
   * yields null, and null from any ancestor propagates. Under a hash or a hash item, the parent's
   * expression is reused as is. Under an array, a bracketed name is appended, so "arr" and "[2]"
   * give "arr[2]". Otherwise the field-access text from getObtainFieldCommand is appended.
   */
  public @Nullable String getEvaluationExpression() {
    if (myParentDebugValue instanceof RubyStringValue) {
      return null;
    }
    else if (myParentDebugValue == null) {
      return myName;
    }
    else {
      String parentExpression = myParentDebugValue.getEvaluationExpression();
      if (parentExpression == null) return null;
      if (myParentDebugValue instanceof RubyHashItemValue ||
          myParentDebugValue instanceof RubyHashValue) {
        return parentExpression;
      }
      else if (myParentDebugValue instanceof RubyArrayValue && myName.startsWith("[") && myName.endsWith("]")) {
        return parentExpression + myName;
      }
      else {
        return parentExpression + RubyDebuggerSupportUtils.getObtainFieldCommand(myName, myValue.getOwner());
      }
    }
  }

  @Override
  public void computeSourcePosition(@NotNull final XNavigatable navigatable) {
    computeSourcePosition(navigatable, false);
  }

  private void computeSourcePosition(@NotNull final XNavigatable navigatable, boolean inline) {
    // self and block are never navigated. For them, and for names that fail the check below, the
    // navigatable is never called.
    if ("self".equals(myName) || "block".equals(myName)) {
      return;
    }
    if (myPosition != null && (RubyTextUtil.isCID(myName) || TextUtil.isField(myName))) {
      final VirtualFile positionFile = myPosition.getFile();
      final int positionOffset = myPosition.getOffset();
      // Resolving needs a read action with indexes ready, so the work runs on a pooled thread and
      // waits for smart mode.
      ApplicationManager.getApplication().executeOnPooledThread(() -> DumbService.getInstance(myProject).runReadActionInSmartMode(() -> {
        // The name is parsed as a code fragment placed at the paused file and offset, so its
        // reference resolves in the same scope as the suspended line.
        Document document = RubyDebuggerSupportUtils.createDocument(myName, myProject, positionFile, positionOffset);
        PsiFile file = PsiDocumentManager.getInstance(myProject).getPsiFile(document);
        LOG.assertTrue(file != null);

        // Assumes the fragment is a Ruby expression fragment with at least one statement; only
        // poly-variant Ruby references continue past the next check.
        PsiReference reference = ((RubyExpressionCodeFragmentImpl)file)
          .getCompoundStatement()
          .getStatements().get(0).getReference();
        if (!(reference instanceof RPsiPolyVariantReference)) return;

        final List<PsiElement> resolveResults = ResolveUtil.multiResolve(reference, true);
        final PsiElement resolveResult;
        // A single target is used directly. With several targets, the one chosen is the latest
        // declaration in the same file that starts before the paused offset. Example: with targets
        // at offsets 40 and 120, a pause at offset 100 picks 40, and a pause at offset 200 picks
        // 120.
        if (resolveResults.size() == 1) {
          resolveResult = resolveResults.get(0);
        } else {
          resolveResult = resolveResults
          .stream()
            .filter(
              r -> positionFile.equals(PsiUtilCore.getVirtualFile(r)) &&
                     r.getTextRange().getStartOffset() < positionOffset
            )
            .max(Comparator.comparing(PsiElement::getTextOffset))
            .orElse(null);
        }
        if (resolveResult != null) {
          XSourcePosition position = XDebuggerUtil.getInstance()
                                                  .createPositionByOffset(resolveResult.getContainingFile().getVirtualFile(),
                                                                          resolveResult.getTextOffset());
          navigatable.setSourcePosition(position);
        }

        if (inline) {
          // for inline data the value's own source position is used, even when no declaration was resolved
          navigatable.setSourcePosition(myPosition);
        }
      }));
    }
  }

  @Override
  public @NotNull ThreeState computeInlineDebuggerData(@NotNull XInlineDebuggerDataCallback callback) {
    // The inline flag makes the callback receive this value's own position after any resolved
    // declaration. YES is returned at once, even though the callback is invoked later or not at
    // all.
    computeSourcePosition(callback::computed, true);
    return ThreeState.YES;
  }

  @Override
  public void computeTypeSourcePosition(@NotNull XNavigatable navigatable) {
    // The runtime class name is looked up as a fully qualified constant. The first declaration is
    // taken, with the paused file passed as context when a position is known.
    Symbol symbol = SymbolUtil.findConstantByFQN(myProject, myValue.getReferenceTypeName());
    if (symbol != null) {
      PsiFile psiFile = myPosition != null ? PsiManager.getInstance(myProject).findFile(myPosition.getFile()) : null;
      PsiElement declaration = ContainerUtil.getFirstItem(symbol.getAllDeclarations(psiFile));
      if (declaration != null) {
        XSourcePosition position = XDebuggerUtil.getInstance()
                                                .createPositionByOffset(declaration.getContainingFile().getVirtualFile(),
                                                                        declaration.getTextOffset());
        navigatable.setSourcePosition(position);
      }
    }
  }

  @Override
  public boolean canNavigateToSource() {
    // Value navigation needs a paused position. Type navigation is always offered, even though
    // computeTypeSourcePosition may find no symbol and set nothing.
    return myPosition != null;
  }

  @Override
  public boolean canNavigateToTypeSource() {
    return true;
  }

  @Override
  public XValueModifier getModifier() {
    return new RubyValueModifier(myFrame, myName, myValue);
  }

  @Override
  public boolean equals(Object o) {
    // Equality depends only on the name and the wrapped backend value; frame, parent, position and
    // icon are ignored, matching hashCode.
    if (this == o) return true;
    if (o instanceof RubyDebugValue) {
      RubyDebugValue value = (RubyDebugValue)o;
      if (!myName.equals(value.myName)) return false;
      if (!myValue.equals(value.myValue)) return false;
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = myName.hashCode();
    result = 31 * result + myValue.hashCode();
    return result;
  }

  /**
   * Non-watch nodes keep their own icon. A watch node shows the watch icon unless a session tab
   * exists and is not showing watches among the variables; when there is no session or no tab, the
   * watch icon is used.
   */
  private @NotNull Icon getWatchesAwareIcon(@NotNull XValueNode node) {
    if (!(node instanceof WatchNodeImpl)) return myIcon;
    XDebugSession session = XDebuggerManager.getInstance(myProject).getCurrentSession();
    if (session != null) {
      XDebugSessionTab tab = ((XDebugSessionImpl)session).getSessionTab();
      if (tab != null && !tab.isWatchesInVariables()) return myIcon;
    }
    return AllIcons.Debugger.Db_watch;
  }

  /**
   * Pinning needs a parent variable that is not a collection, so array elements, hash entries and
   * top-level variables cannot be pinned.
   */
  public boolean canBePinned() {
    RubyVariable parent = myValue.getOwner().getParent();
    return parent != null && !parent.getVariableInfo().isCollection();
  }

  /**
   * Holds the value and type text. Its compact rendering ignores the node and renders exactly like
   * the regular presentation.
   */
  private static class RubyInlinePresentation extends XRegularValuePresentation implements XValueCompactPresentation {

    RubyInlinePresentation(@NotNull String valueText, @Nullable String typeText) {
      super(valueText, typeText);
    }

    @Override
    public void renderValue(@NotNull XValueTextRenderer renderer, @Nullable XValueNodeImpl node) {
      renderValue(renderer);
    }
  }
}
