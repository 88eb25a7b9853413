package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.OrderedSet;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.jetbrains.plugins.ruby.ruby.debugger.values.RubyDebugValue;
import org.jetbrains.plugins.ruby.ruby.debugger.values.RubyDebugValueFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers the Ruby debugger shares.
 */
public final class RubyDebuggerSupportUtils {
  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private RubyDebuggerSupportUtils() {
  }

  /**
   * The element at the offset of the file, which expressions typed while stopped there are evaluated against.
   */
  public static @Nullable PsiElement getContextElement(@NotNull VirtualFile file, int offset, @NotNull Project project) {
    // An invalid file yields no context. Only a valid file is looked up in PSI.
    if (!file.isValid()) return null;
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // Also null when the file has no PSI or the offset lies outside its text.
    return psiFile == null ? null : psiFile.findElementAt(offset);
  }

  /** The text the debugger gave for a value, or null for none. */
  public static @Nullable String getRubyValuePresentationString(@Nullable RubyValue value) {
    return value == null ? null : value.getValueString();
  }

  /** Debugger output arrives as UTF-8 text already; null stays null. */
  public static @Nullable String convertToIdeEncoding(@Nullable String text) {
    return text;
  }

  /**
   * The Ruby suffix that reads the named child from its owner's expression: instance and class variables through
   * reflection, elements of a collection by their index or key, anything else as a method call.
   */
  public static @NotNull String getObtainFieldCommand(@NotNull String name, @Nullable RubyVariable owner) {
    // "@@" must be tested before "@", because every class variable name also starts with "@". For
    // example, "@@count" gives ".class_variable_get(:@@count)".
    if (name.startsWith("@@")) return ".class_variable_get(:" + name + ")";
    if (name.startsWith("@")) return ".instance_variable_get(:" + name + ")";
    // A name already in brackets, such as "[0]", is appended as it is.
    if (name.startsWith("[")) return name;
    // Collection children are named by index or key, so "3" under an array owner gives "[3]". With
    // no owner, the name is read as a method.
    if (owner != null && owner.getVariableInfo().isCollection()) return "[" + name + "]";
    // For example, "size" gives ".size".
    return "." + name;
  }

  /** A document holding the text as a Ruby expression fragment evaluated at the offset of the file. */
  public static @NotNull Document createDocument(@NotNull String text, @NotNull Project project,
                                                 @NotNull VirtualFile file, int offset) {
    PsiElement context = getContextElement(file, offset, project);
    // The context may be null when the file is invalid or has no element at the offset; the
    // fragment is made anyway.
    PsiFile fragment = RubyElementFactory.createExpressionCodeFragment(project, text, context, true);
    return PsiDocumentManager.getInstance(project).getDocument(fragment);
  }

  /** The range of the element at the offset, which hovering over evaluates; null over white space. */
  public static @Nullable TextRange getExpressionAtOffset(@NotNull Project project, @NotNull Document document, int offset) {
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
    PsiElement element = file == null ? null : file.findElementAt(offset);
    // An offset on blanks or past the end gives no range, so nothing is evaluated there.
    if (element == null || element instanceof PsiWhiteSpace) return null;
    return element.getTextRange();
  }

  /** Drops the variables read for the session's current frame, so the views read them again. */
  public static void invalidateSessionFrames(@Nullable XDebugSession session) {
    if (session == null) return;
    XStackFrame frame = session.getCurrentStackFrame();
    // Only Ruby frames keep cached variables. For any other frame, only the views are rebuilt.
    if (frame instanceof RubyStackFrame) {
      ((RubyStackFrame)frame).getRubyFrame().clearCachedVariables();
    }
    // Rebuilt after the cache is cleared, so the views fetch the variables afresh.
    session.rebuildViews();
  }

  /**
   * Fields written inside the scope, by source text, in first-seen order without repeats.
   */
  public static @NotNull OrderedSet<String> collectFieldsMentionedInContext(@NotNull RContainer scope) {
    return collectTexts(scope, RField.class);
  }

  /**
   * Constant names found at any depth in the scope, in first-seen order without repeats. Constants
   * without a name are skipped.
   */
  public static @NotNull OrderedSet<String> collectConstantsMentionedInContext(@NotNull RContainer scope) {
    OrderedSet<String> names = new OrderedSet<>();
    for (RConstant constant : PsiTreeUtil.findChildrenOfType(scope, RConstant.class)) {
      if (constant.getName() != null) names.add(constant.getName());
    }
    return names;
  }

  /** Adds expressions worth evaluating at a position of a scope (Rails adds "params" in controllers). */
  public interface ContextInfoProvider {
    /**
     * Providers are registered under this extension point name.
     */
    com.intellij.openapi.extensions.ExtensionPointName<ContextInfoProvider> EP_NAME =
      com.intellij.openapi.extensions.ExtensionPointName.create("org.jetbrains.plugins.ruby.debuggerContextInfoProvider");

    /**
     * The position may be null, since collectContextInfoFromProviders passes it through unchanged.
     */
    @NotNull List<String> getEvaluateExpression(RContainer context, XSourcePosition position);
  }

  /** The expressions the registered context providers add for the position. */
  public static @NotNull OrderedSet<String> collectContextInfoFromProviders(@NotNull RContainer scope,
                                                                           @Nullable XSourcePosition position) {
    OrderedSet<String> names = new OrderedSet<>();
    // Expressions are merged in registration order. One offered by several providers appears once,
    // where it was first seen.
    for (ContextInfoProvider provider : ContextInfoProvider.EP_NAME.getExtensionList()) {
      names.addAll(provider.getEvaluateExpression(scope, position));
    }
    return names;
  }

  /**
   * Global variables written in the scope, by source text, in first-seen order without repeats.
   */
  public static @NotNull OrderedSet<String> addGlobalsMentionedInContext(@NotNull RContainer scope) {
    return collectTexts(scope, RGlobalVariable.class);
  }

  /**
   * Searches descendants at any depth and keeps each one's source text, so a name written twice
   * counts once.
   */
  private static @NotNull OrderedSet<String> collectTexts(@NotNull PsiElement scope, @NotNull Class<? extends PsiElement> type) {
    OrderedSet<String> names = new OrderedSet<>();
    for (PsiElement element : PsiTreeUtil.findChildrenOfType(scope, type)) {
      names.add(element.getText());
    }
    return names;
  }

  /**
   * Same as the overload below with last set to true, which tells the node that no more children
   * follow.
   */
  public static void addRubyVariablesToNode(@NotNull Project project, @Nullable XSourcePosition position,
                                            @NotNull XCompositeNode node, RubyVariable @NotNull [] variables,
                                            @NotNull RubyStackFrame frame, @Nullable RubyDebugValue parent,
                                            boolean alreadySorted) {
    addRubyVariablesToNode(project, position, node, variables, frame, parent, alreadySorted, true);
  }

  /** Adds the variables as child values of the node, sorted by name unless they come sorted. */
  public static void addRubyVariablesToNode(@NotNull Project project, @Nullable XSourcePosition position,
                                            @NotNull XCompositeNode node, RubyVariable @NotNull [] variables,
                                            @NotNull RubyStackFrame frame, @Nullable RubyDebugValue parent,
                                            boolean alreadySorted, boolean last) {
    List<RubyDebugValue> values = new ArrayList<>();
    for (RubyVariable variable : variables) {
      // Null entries in the array are skipped.
      if (variable == null) continue;
      values.add(RubyDebugValueFactory.create(project, position, frame, parent, variable.getName(), variable));
    }
    addRubyVariablesToNode(node, values, alreadySorted, last);
  }

  public static void addRubyVariablesToNode(@NotNull XCompositeNode node, @NotNull List<RubyDebugValue> values,
                                            boolean alreadySorted, boolean last) {
    // Sorting works on a copy, so the caller's list keeps its order.
    List<RubyDebugValue> ordered = new ArrayList<>(values);
    // Natural string order is case sensitive: "Zeta" comes before "alpha".
    if (!alreadySorted) ordered.sort(Comparator.comparing(RubyDebugValue::getName));
    XValueChildrenList children = new XValueChildrenList(ordered.size());
    for (RubyDebugValue value : ordered) {
      children.add(value.getName(), value);
    }
    // The order set here is final, whether it came sorted or was sorted above, so the node must
    // not sort again.
    node.setAlreadySorted(true);
    node.addChildren(children, last);
  }
}
