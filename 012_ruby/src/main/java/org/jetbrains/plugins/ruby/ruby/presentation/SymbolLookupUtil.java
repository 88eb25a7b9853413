/*
 * Builds IDE completion items for Ruby symbols and helps insert completed code into the editor.
 * createLookupItemBySymbol tries each extension provider first and otherwise falls back to
 * createLookupItemImpl. The fallback derives the tail text (argument list), type text, icon,
 * insert handler and a priority group, and the caller may then re-prioritize classes and
 * constants. Three static maps, filled once in the static initializer and only read afterwards,
 * supply grouping by owner name, grouping by symbol kind, and icon computation by symbol kind.
 * insertAndMoveCaret inserts multi-line snippets, reformats them and places the caret.
 */
package org.jetbrains.plugins.ruby.ruby.presentation;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.erb.psi.ErbRubyFile;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyInsertHandlerExtensionsManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyAbstractMethodInsertHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyMethodInsertHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyPsiLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfoPresentation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.FieldType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * Has only static members and a private constructor, so it is never instantiated.
 */
public final class SymbolLookupUtil {

  /**
   * Keyed by the presentable name of the symbol's parent; deterMineGroupingRule consults it first,
   * and only for non-bold items.
   */
  private static final Map<String, RubyCompletionGrouping> GROUPING_RULE_BY_OWNER = new HashMap<>();
  /**
   * Keyed by symbol kind; used by deterMineGroupingRule after the owner map and exposed through
   * determineGroupingByType.
   */
  private static final Map<Type, RubyCompletionGrouping> GROUPING_RULE_BY_KIND = new HashMap<>();
  /**
   * Icon strategy per symbol kind; kinds missing here fall through to the declaration's own
   * presentation in getLookupItemIcon.
   */
  private static final Map<Type, IconComputable> ICON_BY_KIND = new HashMap<>();

  static {
    GROUPING_RULE_BY_OWNER.put("BasicObject", RubyCompletionGrouping.KERNEL_OR_OBJECT_CHILDREN);
    GROUPING_RULE_BY_OWNER.put("Kernel", RubyCompletionGrouping.KERNEL_OR_OBJECT_CHILDREN);
    GROUPING_RULE_BY_OWNER.put("Object", RubyCompletionGrouping.KERNEL_OR_OBJECT_CHILDREN);
    GROUPING_RULE_BY_OWNER.put("Module", RubyCompletionGrouping.MODULE_OR_CLASS_CHILDREN);
    GROUPING_RULE_BY_OWNER.put("Class", RubyCompletionGrouping.MODULE_OR_CLASS_CHILDREN);

    GROUPING_RULE_BY_KIND.put(Type.LOCAL_VARIABLE, RubyCompletionGrouping.LOCAL_OR_PARAMETER);
    GROUPING_RULE_BY_KIND.put(Type.METHOD_PARAMETER, RubyCompletionGrouping.LOCAL_OR_PARAMETER);
    GROUPING_RULE_BY_KIND.put(Type.INSTANCE_FIELD, RubyCompletionGrouping.INSTANCE_FIELDS);
    GROUPING_RULE_BY_KIND.put(Type.CLASS_FIELD, RubyCompletionGrouping.CLASS_FIELDS);
    GROUPING_RULE_BY_KIND.put(Type.CLASS, RubyCompletionGrouping.MODULE_OR_CLASS);
    GROUPING_RULE_BY_KIND.put(Type.MODULE, RubyCompletionGrouping.MODULE_OR_CLASS);
    GROUPING_RULE_BY_KIND.put(Type.CONSTANT, RubyCompletionGrouping.CONSTS);

    // Must run inside the static initializer so ICON_BY_KIND is complete before any icon lookup.
    fillSymbolKind2IconMap();
  }

  private SymbolLookupUtil() {

  }

  /**
   * Returns null when every provider and the fallback decline, for example for FILE symbols or
   * empty names. The showModulesFirst flag only affects items that come back wrapped as
   * PrioritizedLookupElement.
   */
  @Nullable
  public static LookupElement createLookupItemBySymbol(@NotNull Symbol symbol,
                                                       @Nullable Symbol birthTypeSymbol,
                                                       @Nullable RType originalType,
                                                       @NotNull String name,
                                                       boolean bold,
                                                       boolean showModulesFirst,
                                                       boolean isInsertHandlerCanBeApplied) {
    FQN symbolFQN = symbol.getFQNWithNesting();
    final Type type = symbol.getType();
    MethodInsertHandlerCreator insertHandler = null;
    // Only method-like symbols get an insert handler creator from the extensions manager; every
    // other kind passes null to providers and to the fallback.
    if (Types.METHODS_LIKE.contains(type)) {
      RubyInsertHandlerExtensionsManager manager = RubyInsertHandlerExtensionsManager.getInstance();
      insertHandler = manager.getHandlerFor(symbol);
    }

    LookupElement lookupElement = null;

    for(RubyCompletionProvider provider : RubyCompletionProvider.EP_NAME.getExtensionList()) {
      // Lets a cancelled completion session abort between providers instead of finishing the whole
      // loop.
      ProgressManager.checkCanceled();
      lookupElement = provider.createLookupItem(symbol,
                                                name,
                                                bold,
                                                birthTypeSymbol,
                                                originalType,
                                                isInsertHandlerCanBeApplied,
                                                insertHandler,
                                                symbolFQN);
      // The first provider to return a non-null item wins, and later providers are never asked.
      if (lookupElement != null) break;
    }

    if (lookupElement == null) {
      lookupElement = createLookupItemImpl(symbol, originalType, name, bold, isInsertHandlerCanBeApplied, insertHandler);
    }

    // Items from createLocalVariableAccess that are not bold are returned unwrapped, so this
    // re-prioritization skips them.
    if (showModulesFirst && lookupElement instanceof PrioritizedLookupElement) {
      // Priorities built in this file come from int group values, so this cast gets them back
      // exactly.
      int grouping = (int) ((PrioritizedLookupElement)lookupElement).getPriority();
      if (grouping == RubyCompletionGrouping.MODULE_OR_CLASS.getValue()) {
        return PrioritizedLookupElement.withPriority(lookupElement, RubyCompletionGrouping.MODULE_OR_CLASS_IN_COLON_REF.getValue());
      }
      else if (grouping == RubyCompletionGrouping.CONSTS.getValue() ||
               grouping == RubyCompletionGrouping.BOLDED.getValue() && type == Type.CONSTANT) {
        return PrioritizedLookupElement.withPriority(lookupElement, RubyCompletionGrouping.CONSTS_IN_COLON_REF.getValue());
      }
    }
      return lookupElement;
  }

  /**
   * Derives every visible part of the item from the symbol and its original declaration, then
   * wraps the result with a priority computed from the grouping rule and the bold flag.
   */
  @Nullable
  public static LookupElement createLookupItemImpl(@NotNull Symbol symbol,
                                                   @Nullable RType originalType, @NotNull String name, boolean bold,
                                                   boolean isInsertHandlerCanBeApplied,
                                                   @Nullable MethodInsertHandlerCreator insertHandlerCreator) {
    final Type type = symbol.getType();
    // File symbols never produce a completion item.
    if (type == Type.FILE) return null;

    if (StringUtil.isEmpty(name)) return null;
    // A name ending with this marker string is rejected, so no item is built for it.
    if (name.endsWith("IntellijIdeaRulezzz")) return null;


    // The three access kinds get a fixed item without any PSI lookup. Only bold ones are wrapped
    // with the BOLDED priority.
    RubyLookupElement variableAccess = createLocalVariableAccess(name, bold, type);
    if (variableAccess != null) {
      if (bold) {
        return PrioritizedLookupElement.withPriority(variableAccess, RubyCompletionGrouping.BOLDED.getValue());
      }
      return variableAccess;
    }

    // The declaration is mapped back from the completion copy. Fake documentation elements are not
    // searched for a parent container, so they get a null container.
    PsiElement lastDeclaration = getSymbolOriginalElement(symbol);
    RContainer container = lastDeclaration instanceof RangeInDocumentFakePsiElement ? null : RubyPsiUtilCore.getParentContainer(lastDeclaration);

    String tailText = null;
    InsertHandler<RubyLookupElement> insertHandler = null;
    // A MultiSymbol gets neither an argument list nor an insert handler, because it can stand for
    // several declarations.
    if (Types.METHODS_LIKE.contains(symbol.getType()) && !(symbol instanceof MultiSymbol)) {
      Pair<String, InsertHandler<RubyLookupElement>> tailTextAndHandler =
        getTailTextAndInsertHandler(symbol, lastDeclaration, isInsertHandlerCanBeApplied, insertHandlerCreator);
      tailText = tailTextAndHandler.getFirst();
      insertHandler = tailTextAndHandler.second;
    }

    // Global variables are always shown bold, whatever the caller passed.
    if (lastDeclaration instanceof RGlobalVariable) {
      bold = true;
    }
    // For fields, the shown name comes from the declaration itself rather than from the name
    // argument.
    if (lastDeclaration instanceof RField) {
      name = RFieldPresentationUtil.getFieldName((RField)lastDeclaration);
    }

    final Symbol parent = symbol.getParentSymbol();
    String parentSymbolFQN = RContainerPresentationUtil.getPresentableSymbolName(parent, lastDeclaration);
    RubyCompletionGrouping grouping = deterMineGroupingRule(parentSymbolFQN, symbol, bold, type, originalType);

    // Type text is chosen in this order: an ellipsis for a MultiSymbol; the first sentence of a
    // global variable's help; the file name for top-level members whose parent is Object;
    // otherwise the parent name. The exception is a class or module under Object, which gets no
    // type text.
    String typeText;
    if (symbol instanceof MultiSymbol) {
      typeText = "\u2026";
    }
    else if (lastDeclaration instanceof RGlobalVariable) {
      typeText = extractHelpForGlobalVariable(lastDeclaration);
    }
    else if ("Object".equals(parentSymbolFQN) && container instanceof RFile) {
      typeText = ((RFile)container).getName();
    }
    else {
      if ((!Types.MODULE_OR_CLASS.contains(symbol.getType()) || !"Object".equals(parentSymbolFQN))) {
        typeText = parentSymbolFQN;
      }
      else {
        typeText = null;
      }
    }
    Icon explicitIcon = symbol.getExplicitIcon();
    // An icon set explicitly on the symbol overrides the one looked up by kind.
    Icon icon = explicitIcon == null ? getLookupItemIcon(symbol.getType(), lastDeclaration) : explicitIcon;

    RubyLookupElement result;
    // A PSI-backed element is used whenever a declaration exists, so the item can navigate to it.
    // Otherwise a plain element is built.
    if (lastDeclaration != null) {
      result = insertHandler != null
               ? new RubyPsiLookupElement(name, tailText, typeText, lastDeclaration, bold, icon, insertHandler)
               : new RubyPsiLookupElement(name, tailText, typeText, lastDeclaration, bold, icon);
    }
    else {
      result = insertHandler != null
               ? new RubyLookupElement(name, tailText, typeText, bold, icon, null, insertHandler)
               : new RubyLookupElement(name, tailText, typeText, bold, icon, null);
    }

    // With no grouping the priority is BOLDED or GENERAL. GENERAL and CONSTS become BOLDED when
    // bold is set. A bold instance field gets INSTANCE_FIELDS_BOLD. Every other group, such as
    // LOCAL_OR_PARAMETER, keeps its value even when bold.
    int myGroupNumber;

    if (grouping == null) {
      myGroupNumber = bold ? RubyCompletionGrouping.BOLDED.getValue() : RubyCompletionGrouping.GENERAL.getValue();
    }
    else if (grouping == RubyCompletionGrouping.GENERAL || grouping == RubyCompletionGrouping.CONSTS) {
      myGroupNumber = bold ? RubyCompletionGrouping.BOLDED.getValue() : grouping.getValue();
    }
    else {
      if (bold && grouping == RubyCompletionGrouping.INSTANCE_FIELDS) {
        myGroupNumber = RubyCompletionGrouping.INSTANCE_FIELDS_BOLD.getValue();
      }
      else {
        myGroupNumber = grouping.getValue();
      }
    }
    return PrioritizedLookupElement.withPriority(result, myGroupNumber);
  }

  /**
   * Returns null for symbols without a PSI element. Otherwise CompletionUtil maps the element from
   * the completion copy of the file to its counterpart in the original file.
   */
  @Nullable
  public static PsiElement getSymbolOriginalElement(@NotNull final Symbol symbol) {
    PsiElement psiElement = symbol.getPsiElement();
    return psiElement == null ? null : CompletionUtil.getOriginalElement(psiElement);
  }

  /**
   * Gives the pair (null, null) for symbols that are not method-like. Arguments come from a real
   * RMethod declaration first, then from an RMethodSymbol (null list becomes empty), and otherwise
   * from an empty list.
   */
  private static Pair<String, InsertHandler<RubyLookupElement>> getTailTextAndInsertHandler(@NotNull final Symbol symbol,
                                                                                            @Nullable PsiElement lastDeclaration,
                                                                                            boolean isInsertHandlerCanBeApplied,
                                                                                            @Nullable MethodInsertHandlerCreator insertHandlerCreator) {
    String tailText = null;
    InsertHandler<RubyLookupElement> insertHandler = null;

    final Type symbolType = symbol.getType();
    if (Types.METHODS_LIKE.contains(symbolType)) {
      final List<ArgumentInfo> argumentInfos;
      if (lastDeclaration instanceof RMethod) {
        argumentInfos = ((RMethod)lastDeclaration).getArgumentInfos();
      }
      else if (symbol instanceof RMethodSymbol) {
        argumentInfos = ContainerUtil.notNullize(((RMethodSymbol)symbol).getArgumentInfos());
      }
      else {
        argumentInfos = Collections.emptyList();
      }
      tailText = ArgumentInfoPresentation.getPresentableString(symbol.getProject(),
                                                                   argumentInfos,
                                                                   ArgumentInfoPresentation.NO_VALUES);
      // This marker result is shown as "(*args)". Any other non-empty text is wrapped in
      // parentheses, so "a, b" becomes "(a, b)". Empty text is left as it is.
      if ("*several_variants".equals(tailText)) {
        tailText = "(*args)";
      }
      else if (StringUtil.isNotEmpty(tailText)) {
        tailText = "(" + tailText + ")";
      }

      // The declaration reaches the handler only when it is an RPsiElement; otherwise the handler
      // receives null.
      insertHandler = getInsertHandler(symbol, ObjectUtils.tryCast(lastDeclaration, RPsiElement.class), isInsertHandlerCanBeApplied, insertHandlerCreator);
    }

    return Pair.create(tailText, insertHandler);
  }

  /**
   * Shares the tail text and insert handler logic with createLookupItemImpl, but the caller
   * supplies type text, icon and group. The group value is used as the priority directly, with no
   * bold adjustment. A PSI-backed element is built even when lastDeclaration is null.
   */
  public static LookupElement createLookupItemForMethod(@NotNull String name,
                                                        @Nullable PsiElement lastDeclaration, boolean bold,
                                                        @NotNull String typeText,
                                                        @NotNull RubyCompletionGrouping group,
                                                        @Nullable Icon icon,
                                                        @NotNull Symbol symbol,
                                                        boolean isInsertHandlerCanBeApplied,
                                                        @Nullable MethodInsertHandlerCreator insertHandlerCreator) {

    Pair<String, InsertHandler<RubyLookupElement>> tailTextAndHandler =
      getTailTextAndInsertHandler(symbol, lastDeclaration, isInsertHandlerCanBeApplied, insertHandlerCreator);
    String tailText = tailTextAndHandler.getFirst();
    InsertHandler<RubyLookupElement> insertHandler = tailTextAndHandler.second;

    RubyPsiLookupElement element;

    if (insertHandler != null) {
      element = new RubyPsiLookupElement(name, tailText, typeText, lastDeclaration, bold, icon, insertHandler);
    }
    else {
      element = new RubyPsiLookupElement(name, tailText, typeText, lastDeclaration, bold, icon);
    }

    return PrioritizedLookupElement.withPriority(element, group.getValue());
  }

  @Nullable
  private static RubyLookupElement createLocalVariableAccess(final String name, final boolean bold, final Type type) {
    if (type == Type.FIELD_WRITE_ACCESS) {
      return new RubyLookupElement(name, null, RBundle.message("field.write"), bold, RubyIcons.Ruby.Nodes.Variable, null);
    }
    if (type == Type.CONSTANT_ACCESS) {
      return new RubyLookupElement(name, null, RBundle.message("constant"), bold, RubyIcons.Ruby.Nodes.NotDefined, null);
    }
    if (type == Type.CALL_ACCESS) {
      return new RubyLookupElement(name, null, RBundle.message("call"), bold, AllIcons.Nodes.Method, null);
    }
    return null;
  }

  @Nullable
  public static RubyCompletionGrouping determineGroupingByType(@NotNull final Type type) {
    // Returns null for kinds that have no grouping rule.
    return GROUPING_RULE_BY_KIND.get(type);
  }

  /**
   * Tries the rules in this order: owner name (non-bold only), then symbol kind, then the original
   * receiver type's own group for the member. For example, a non-bold method whose parent is
   * "Kernel" gets KERNEL_OR_OBJECT_CHILDREN. The same method in bold skips the owner map and falls
   * to originalType.
   */
  @Nullable
  private static RubyCompletionGrouping deterMineGroupingRule(@Nullable String parentSymbolFQN,
                                                              @NotNull Symbol symbol,
                                                              boolean bold,
                                                              Type type,
                                                              @Nullable RType originalType) {
    if (!bold && parentSymbolFQN != null) {
      final RubyCompletionGrouping rule = GROUPING_RULE_BY_OWNER.get(parentSymbolFQN);
      if (rule != null) return rule;
    }

    final RubyCompletionGrouping rule = type == null ? null : GROUPING_RULE_BY_KIND.get(type);
    if (rule != null) {
      return rule;
    }

    return originalType == null ? null : originalType.getGroupForMember(symbol);
  }

  /**
   * Uses the creator only when handlers are allowed and a creator exists. If that produces
   * nothing, a name ending in '=' still gets a handler for setter calls.
   */
  @Nullable
  private static RubyMethodInsertHandler getInsertHandler(@NotNull Symbol symbol,
                                                          @Nullable RPsiElement methodDeclaration,
                                                          boolean isInsertHandlerCanBeApplied,
                                                          @Nullable MethodInsertHandlerCreator insertHandlerCreator) {
    RubyMethodInsertHandler result =
      isInsertHandlerCanBeApplied && insertHandlerCreator != null ? insertHandlerCreator.createInsertHandler(methodDeclaration) : null;
    String name = symbol.getName();
    // This fallback also applies when a creator exists but returns null, as the one from
    // createNoSignatureHandlerCreator always does.
    if (result == null && name != null && name.endsWith("=")) {
      result = new RubyAbstractMethodInsertHandler(methodDeclaration) {
        @Override
        public void handleInsertMethodSignature(InsertionContext context, @Nullable RPsiElement methodDeclaration, String lookupItem) {
          Editor editor = context.getEditor();
          // For "value=" the tail offset T sits after '='. Inserting a space at T-1 gives "value
          // =", with '=' now at T. Moving to T+1 puts the caret just after '='.
          int offset = context.getTailOffset();
          editor.getDocument().insertString(offset - 1, " ");
          editor.getCaretModel().moveToOffset(offset + 1);
        }
      };
    }
    return result;
  }

  /**
   * One instance serves both instance and class methods. Each lazy icon is built on first use and
   * then reused by this instance.
   */
  private static final class MethodIconComputable implements IconComputable {
    private final NotNullLazyValue<Icon> myPublicInstanceMethodIcon =
      NotNullLazyValue.lazy(() -> RContainerPresentationUtilCore.createIconWithAccessSign(AllIcons.Nodes.Method,
                                                                                          Visibility.PUBLIC));
    private final NotNullLazyValue<Icon> myPublicClassMethodIcon =
      NotNullLazyValue.lazy(() -> RContainerPresentationUtilCore
        .createIconWithAccessSign(RMethodPresentationUtil.createStaticIcon(AllIcons.Nodes.Method), Visibility.PUBLIC));

    @Override
    public Icon compute(@Nullable PsiElement latestDeclaration, final Type type) {
      // A real method declaration supplies its own icon with its actual visibility.
      if (latestDeclaration instanceof RMethod) {
        return latestDeclaration.getIcon(Iconable.ICON_FLAG_VISIBILITY);
      }
      else {
        // Without a declaration, visibility is assumed public. Every kind other than
        // INSTANCE_METHOD gets the static-marked icon.
        return Type.INSTANCE_METHOD == type ? myPublicInstanceMethodIcon.getValue() : myPublicClassMethodIcon.getValue();
      }
    }
  }

  /**
   * Implementations may return null; getLookupItemIcon then falls back to the declaration's
   * presentation.
   */
  private interface IconComputable {
    Icon compute(@Nullable PsiElement latestDeclaration, Type type);
  }

  /**
   * Returns the same icon for every declaration and type.
   */
  private static class SimpleComputable implements IconComputable {
    private final Icon myIcon;

    SimpleComputable(@NotNull Icon icon) {
      myIcon = icon;
    }

    @Override
    public Icon compute(@Nullable PsiElement latestDeclaration, @NotNull Type type) {
      return myIcon;
    }
  }

  /**
   * Class and module entries prefer the declaration's icon with visibility flags and fall back to
   * a default icon. Method, field and access kinds are filled below.
   */
  private static void fillSymbolKind2IconMap() {
    final IconComputable classIcon = new IconComputable() {
      @Override
      public Icon compute(@Nullable PsiElement latestDeclaration, final Type type) {
        return latestDeclaration != null ? latestDeclaration.getIcon(Iconable.ICON_FLAG_VISIBILITY) : AllIcons.Nodes.Class;
      }
    };

    ICON_BY_KIND.put(Type.CLASS, classIcon);

    final IconComputable moduleIcon = new IconComputable() {
      @Override
      public Icon compute(@Nullable PsiElement latestDeclaration, final Type type) {
        return latestDeclaration != null ? latestDeclaration.getIcon(Iconable.ICON_FLAG_VISIBILITY) : RubyIcons.Ruby.Nodes.Module;
      }
    };

    ICON_BY_KIND.put(Type.MODULE, moduleIcon);

    IconComputable methodIcon = new MethodIconComputable();
    ICON_BY_KIND.put(Type.INSTANCE_METHOD, methodIcon);
    ICON_BY_KIND.put(Type.CLASS_METHOD, methodIcon);

    ICON_BY_KIND.put(Type.ALIAS, new SimpleComputable(AllIcons.Nodes.Alias));
    ICON_BY_KIND.put(Type.INSTANCE_FIELD, new SimpleComputable(RFieldPresentationUtil.createIconForField(FieldType.INSTANCE_VARIABLE)));
    ICON_BY_KIND.put(Type.CLASS_FIELD, new SimpleComputable(RFieldPresentationUtil.createIconForField(FieldType.CLASS_VARIABLE)));

    // Shared by both attribute kinds. A declaring call supplies its own icon; otherwise
    // FIELD_READER gets the reader icon and any other type gets the writer icon.
    final IconComputable fieldAttr = (latestDeclaration, type) -> {
      if (latestDeclaration instanceof RCall) {
        return latestDeclaration.getIcon(0);
      }
      return type == Type.FIELD_READER ? RFieldAttrPresentationUtil.ATTR_READER_ICON : RFieldAttrPresentationUtil.ATTR_WRITER_ICON;
    };

    ICON_BY_KIND.put(Type.FIELD_READER, fieldAttr);
    ICON_BY_KIND.put(Type.FIELD_WRITER, fieldAttr);

    ICON_BY_KIND.put(Type.CONSTANT, new SimpleComputable(RConstantPresentationUtil.getIcon()));

    // createLocalVariableAccess builds its own icons for the access kinds, so these three entries
    // only matter to direct callers of getLookupItemIcon.
    ICON_BY_KIND.put(Type.CONSTANT_ACCESS, new SimpleComputable(RContainerPresentationUtilCore.createIconWithAccessSign(RubyIcons.Ruby.Nodes.Variable,
                                                                                                                        Visibility.PUBLIC)));
    ICON_BY_KIND.put(Type.CALL_ACCESS, new SimpleComputable(RContainerPresentationUtilCore.createIconWithAccessSign(AllIcons.Nodes.Method,
                                                                                                                   Visibility.PUBLIC)));

    ICON_BY_KIND.put(Type.FIELD_WRITE_ACCESS, new SimpleComputable(RFieldAttrPresentationUtil.ATTR_WRITER_ICON));
  }

  /**
   * Tries the kind's strategy first, then the declaration's navigation presentation, and returns
   * null when neither gives an icon.
   */
  @Nullable
  public static Icon getLookupItemIcon(@NotNull Type type, @Nullable PsiElement lastDeclaration) {
    final IconComputable iconBySymbol = ICON_BY_KIND.get(type);
    if (iconBySymbol != null) {
      final Icon icon = iconBySymbol.compute(lastDeclaration, type);
      if (icon != null) return icon;
    }

    if (lastDeclaration instanceof NavigationItem) {
      ItemPresentation presentation = ((NavigationItem)lastDeclaration).getPresentation();
      if (presentation != null) {
        return presentation.getIcon(false);
      }
    }

    return null;
  }

  /**
   * Drops the first character of the help text, cuts at the first '.' and then at the first
   * newline, and trims. For example, " Path of the file. More" becomes "Path of the file". Returns
   * null when there is no help.
   */
  @Nullable
  private static String extractHelpForGlobalVariable(PsiElement lastDeclaration) {
    String typeText;
    typeText = RubyCommentsUtilCore.getPsiHelp(lastDeclaration);
    if (typeText != null) {
      typeText = typeText.substring(1);
      int i = typeText.indexOf('.');
      if (i != -1) {
        typeText = typeText.substring(0, i);
      }
      i = typeText.indexOf('\n');
      if (i != -1) {
        typeText = typeText.substring(0, i);
      }
      typeText = typeText.trim();
    }

    return typeText;
  }

  /**
   * newCaretLine and newCaretColumn give the target position within the inserted lines, counting
   * the first line as 0. The caret must sit where insertion should start.
   */
  public static void insertAndMoveCaret(String[] linesToInsert,
                                        int newCaretColumn,
                                        int newCaretLine,
                                        InsertionContext context) {
    StringBuilder signatureBuff = new StringBuilder();

    // In ERB files, block keywords are wrapped in template tags on every line: " do" becomes " do
    // %>" and "end" becomes "<% end %>".
    if (context.getFile() instanceof ErbRubyFile) {
      String[] adjustedLinesToInsert = new String[linesToInsert.length];

      for (int i = 0; i < linesToInsert.length; i++) {
        adjustedLinesToInsert[i] = linesToInsert[i].replaceAll(" do", " do %>").replaceAll("end", "<% end %>");
      }
      //noinspection AssignmentToMethodParameter
      linesToInsert = adjustedLinesToInsert;
    }

    int linesCount = linesToInsert.length;
    for (int i = 0; i < linesCount; i++) {
      if (i != 0) {
        signatureBuff.append('\n');
      }
      signatureBuff.append(linesToInsert[i]);
    }
    String signature = signatureBuff.toString();

    Editor editor = context.getEditor();
    // The offset and column are read before inserting. They anchor the reformat range and the
    // final caret column.
    int insertionStartOffset = editor.getCaretModel().getOffset();
    int caretColumn = editor.getCaretModel().getLogicalPosition().column;
    EditorModificationUtil.insertStringAtCaret(editor, signature);
    // The document is committed before reformatting so that the code style manager works on PSI
    // that matches the inserted text.
    PsiDocumentManager.getInstance(context.getProject()).commitDocument(editor.getDocument());

    TextRange myTextRange = new TextRange(insertionStartOffset, insertionStartOffset + signature.length());

    CodeStyleManager.getInstance(context.getProject())
      .reformatText(context.getFile().getOriginalFile(), myTextRange.getStartOffset(), myTextRange.getEndOffset());

    // After insertion the caret sits at the end of the last inserted line. For one line such as
    // "foo()" with newCaretColumn 4, the move is 4 - 5 = -1, which lands between the parentheses.
    int offsetInTheEndOfShouldString;
    if (linesCount == 1) {
      offsetInTheEndOfShouldString = newCaretColumn - linesToInsert[0].length();
    }
    else {
      // For several lines, reformatting may change indentation, so the current column is read
      // again. The target column is the original column plus newCaretColumn.
      offsetInTheEndOfShouldString = caretColumn + newCaretColumn - editor.getCaretModel().getLogicalPosition().column;
    }
    // Moves up from the last inserted line to the target line. For 3 lines and newCaretLine 1, the
    // line delta is 1 - 3 + 1 = -1.
    editor.getCaretModel().moveCaretRelatively(offsetInTheEndOfShouldString, newCaretLine - linesCount  + 1, false, false, true);
  }

  /**
   * The creator always returns null, so getInsertHandler only falls back to its handler for names
   * ending in '='.
   */
  public static MethodInsertHandlerCreator createNoSignatureHandlerCreator() {
    return new MethodInsertHandlerCreator() {
      @Override
      public RubyMethodInsertHandler createInsertHandler(@Nullable RPsiElement methodDeclaration) {
        return null;
      }
    };
  }
}
