/*
 * Builds the HTML for Ruby quick documentation and the shorter text for navigation hints.
 * getHelpByElement first resolves the reference under the cursor to a symbol, falling back to the
 * symbol of the target container or to a symbol-less description. createHelpForSymbol then
 * assembles a definition block (namespace line, visibility, kind, signature, superclass, type),
 * the comment text of each declaration, and a table of YARD parameter, option, yield and return
 * sections. Comment text goes through filterRDocDirectives and is then rendered as Markdown or
 * RDoc/YARD, depending on getRDocFormat, whose result is cached per file. createRefText and
 * getElementByLink form a pair: links encode "path::offset", and getElementByLink decodes them
 * back to a named element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.codeInsight.documentation.DocumentationManagerUtil;
import com.intellij.markdown.utils.doc.DocMarkdownToHtmlConverter;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDUtil;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDOptionTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDOverloadDirective;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDParamTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDReturnTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDYieldparamTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDSubMethodDirective;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.AnnotationsHelperCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RubyAliasMethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.CallableSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.DelegateProducedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.TypedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AnonymousClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolContainerUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeInferenceContext;
import org.jetbrains.plugins.ruby.ruby.lang.RubyElementNameAndDescriptionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.RubyMethodTypeDocPresentationProvider;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.CompositeDocumentationItem;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfoPresentation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.FieldType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Only static helpers; the private constructor keeps the class from being instantiated.
 */
public final class RubyHelpUtil {
  private static final Logger LOG = Logger.getInstance(RubyHelpUtil.class);
  /**
   * Placeholder that appendPresentableNameForAlias prints when the new or old alias name is null
   * or empty.
   */
  private static final String UNDEFINED_ELEMENT = "[undefined]";

  /**
   * Placed between a method signature and its return type by appendTypeInfo; the non-breaking
   * spaces stop the HTML from wrapping around the arrow.
   */
  private static final String RIGHT_ARROW = "&nbsp;\u2192&nbsp;";
  /**
   * Placed before a parameter's type text inside a signature built by formatMethodPresentableName.
   */
  private static final String LEFT_ARROW = "&nbsp;\u2190&nbsp;";
  /**
   * Continuation indent for quick-doc signatures whose name plus opening parenthesis is longer
   * than 30 characters.
   */
  private static final String SIGNATURE_INDENT = "    ";

  /**
   * These strings are both the keys of the map built by generateYardSection and the labels that
   * renderSection prints.
   */
  private static final String PARAMS_SECTION = "Params:";
  private static final String OPTIONS_SECTION = "Options:";
  private static final String YIELDS_SECTION = "Yields:";
  private static final String RETURNS_SECTION = "Returns:";

  /**
   * renderSection walks this list rather than the map, so rows always come out as params, options,
   * yields, returns, whatever order the HashMap keeps.
   */
  private static final List<String> SECTIONS_ORDER =
    Arrays.asList(PARAMS_SECTION, OPTIONS_SECTION, YIELDS_SECTION, RETURNS_SECTION);

  /**
   * Each directive pattern matches at the start of the text, after a newline or after '#', with
   * optional whitespace around it, and runs up to a newline or the end. Replacing a match with one
   * newline keeps the lines around it separate.
   */
  private static final Pattern STOPDOC_LINE = Pattern.compile("(^|\n|#)\\s*(:stopdoc:)\\s*(\\n|$)");
  private static final Pattern STARTDOC_LINE = Pattern.compile("(^|\n|#)\\s*(:startdoc:)\\s*(\\n|$)");
  /**
   * Unlike the two patterns above, this one also consumes the rest of the line, so ":markup:
   * markdown" is removed as a whole.
   */
  private static final Pattern MARKUP_LINE = Pattern.compile("(^|\n|#)\\s*(:markup:)\\s*.*(\\n|$)");

  private RubyHelpUtil() {
  }

  /**
   * Returns one-line version of doc info.
   *
   * @param forNavigateInfo - see {@link com.intellij.codeInsight.documentation.DocumentationProvider#getQuickNavigateInfo(PsiElement, PsiElement)}
   * @return html content
   */
  public static @Nullable
  @NlsSafe String getSimpleInfo(@Nullable RPsiElement targetElement,
                                @Nullable PsiElement originalElement,
                                boolean forNavigateInfo) {

    // Files and null targets have no one-line info.
    if (targetElement == null || targetElement instanceof PsiFile) {
      return null;
    }

    StringBuilder builder = new StringBuilder();

    // Only containers can map to a symbol here; identifiers, fields, constants and similar
    // elements take the symbol-less branch and get a kind label from getElementKindInfo.
    Symbol targetSymbol = targetElement instanceof RContainer ? SymbolUtil.getSymbolByContainer((RContainer)targetElement) : null;

    if (targetSymbol != null) {
      // The order of the appends fixes the layout. For an instance method foo in class A the
      // output is a linked "A", a newline, the visibility name and a space, the method kind text
      // followed by "#", and then "foo(...)".
      appendSymbolLocation(targetSymbol, builder, targetElement);
      appendVisibility(targetElement, targetSymbol, builder);
      appendSymbolKindInfo(targetSymbol, builder);
    }
    else {
      // With no symbol, the alias branch of appendVisibility cannot fire, so only RMethod targets
      // get a visibility word.
      appendVisibility(targetElement,null, builder);
      final String kindText = getElementKindInfo(targetElement);
      if (kindText != null) {
        // Navigation info is plain text and uses an ordinary space; the HTML form uses a
        // non-breaking one.
        builder.append(kindText).append(forNavigateInfo ? " " : "&nbsp;");
      }
    }

    // The HTML and quick-doc flags passed on are simply the inverse of forNavigateInfo.
    appendPresentableName(targetElement, targetSymbol, originalElement, builder, !forNavigateInfo);
    if(targetSymbol != null) {
      appendSuperClassInfo(targetSymbol, builder, !forNavigateInfo, targetElement);
    }
    appendLocation(targetElement, targetSymbol, builder, !forNavigateInfo);

    if (!forNavigateInfo) {
      // With no original element and no symbol, appendTypeInfo can only find a type for
      // variable-like targets, by taking their covering expression type.
      appendTypeInfo(null, targetElement, null, builder);
    }

    // An empty builder yields null so callers can tell that there is nothing to show.
    return !builder.isEmpty() ? builder.toString() : null;
  }

  public static @Nullable String getHelpByElement(
    @Nullable PsiElement elementAtCursor,
    @Nullable RPsiElement rPsiElementAtCursor,
    @NotNull RPsiElement targetElement) {

    // Files never get documentation through this path.
    if (targetElement instanceof RFile) {
      LOG.debug("No documentation: target is file: ", targetElement);
      return null;
    }

    // Resolving the reference at the cursor gives the symbol actually used at that place,
    // including several variants, which the container lookup below cannot provide.
    if (rPsiElementAtCursor != null) {
      String help = createHelpUsingResolveToSymbol(elementAtCursor, rPsiElementAtCursor, targetElement);
      if (help != null) return help;
    }
    else  {
      LOG.debug("No original RPsiElement.", " ElementAtCursor=", elementAtCursor, "; rPsiElementAtCursor=", rPsiElementAtCursor, "; targetElement=", targetElement);
    }

    // Fallback for declarations such as methods, classes and modules: document the symbol that
    // owns the container, or nothing if there is none.
    if (targetElement instanceof final RContainer container) {
      Symbol containerSymbol = SymbolUtil.getSymbolByContainer(container);
      if (containerSymbol != null) {
        return createHelpForSymbol(containerSymbol, rPsiElementAtCursor, targetElement);
      }
      else {
        LOG.debug("No documentation: no symbol for container.",
                  " ElementAtCursor=", elementAtCursor, "; rPsiElementAtCursor=", rPsiElementAtCursor, "; targetElement=", targetElement);
        return null;
      }
    }
    else if (isVariableLike(targetElement) ||
             targetElement instanceof RConstant ||
             targetElement instanceof RField ||
             targetElement instanceof RGlobalVariable ||
             targetElement instanceof RAliasStatement ||
             targetElement instanceof RubyAliasMethodNameFakePsiElement ||
             targetElement instanceof RCall ||
             targetElement instanceof RBlockCall
             ) {
      // Variable-like, alias and call targets try resolution first; when that yields nothing,
      // getDescriptionWithoutSymbol builds the help from the PSI element alone.
      String help = createHelpUsingResolveToSymbol(elementAtCursor, rPsiElementAtCursor, targetElement);
      if (help != null) return help;

      return getDescriptionWithoutSymbol(targetElement, rPsiElementAtCursor);
    }
    else {
      // Any other element kind gets no documentation.
      LOG.debug("No documentation: unknown target element type ",
                " ElementAtCursor=", elementAtCursor, "; rPsiElementAtCursor=", rPsiElementAtCursor, "; targetElement=", targetElement);
      return null;
    }
  }

  /**
   * Returns a localized kind label for symbol-less elements. An identifier always returns here: a
   * parameter or local variable label, otherwise null, so later checks never see identifiers.
   */
  private static @Nullable String getElementKindInfo(@NotNull RPsiElement targetElement) {
    if (targetElement instanceof RIdentifier identifier) {
      if (identifier.isParameter()) {
        return RBundle.message("parameter");
      }
      else if (identifier.isLocalVariable()) {
        return RBundle.message("local.variable");
      }
      return null;
    }

    if (targetElement instanceof RubyAliasMethodNameFakePsiElement) return RBundle.message("alias");

    // Constants and globals are labelled only at their declaration; otherwise they continue to the
    // later instanceof checks.
    if (targetElement instanceof final RConstant constant && RubyPsiUtilCore.isDeclaration(constant)) {
      return RBundle.message("constant");
    }

    if (targetElement instanceof RField field) {
      // Every field that is not a class variable is labelled as an instance variable.
      return field.getFieldType() == FieldType.CLASS_VARIABLE ? RBundle.message("class.variable") : RBundle.message("instance.variable");
    }

    if (targetElement instanceof final RGlobalVariable var && RubyPsiUtilCore.isDeclaration(var)) {
      return RBundle.message("global.variable");
    }

    if (targetElement instanceof RMethod) return RBundle.message("method");
    if (targetElement instanceof RClass) return RBundle.message("class");
    if (targetElement instanceof RModule) return RBundle.message("module");
    if (targetElement instanceof RSymbol) return RBundle.message("symbol");
    if (targetElement instanceof RAssocKey) return RBundle.message("assoc.key");
    // Fake argument elements supply their own kind text.
    if (targetElement instanceof ArgumentFakePsiElement) return ((ArgumentFakePsiElement)targetElement).getTypeName();

    return null;
  }

  /**
   * Returns null when the type has no presentable name; otherwise every constant name in the text
   * is turned into a link.
   */
  private static @Nullable String createTypeText(@NotNull RType type, @NotNull RPsiElement targetElement) {
    final String typeString = type.getPresentableName();

    return typeString == null ? null : linkinize(targetElement.getProject(), typeString, targetElement);
  }

  /**
   * The link target is "path::startOffset" of the symbol's declaration, the form getElementByLink
   * parses back. For example, a declaration at offset 120 in /p/a.rb gives "/p/a.rb::120". Without
   * a PSI element, file or virtual file, the plain label is returned. When vFile is non-null,
   * element is non-null as well, so the offset lookup cannot fail on null.
   */
  static String createRefText(Symbol symbol, String linkLabel) {
    StringBuilder typeName = new StringBuilder();
    PsiElement element = symbol.getPsiElement();
    PsiFile psiFile = element != null ? element.getContainingFile() : null;
    VirtualFile vFile = psiFile != null ? psiFile.getVirtualFile() : null;

    String refText = vFile != null ? vFile.getPath() + "::" + element.getTextRange().getStartOffset() : null;
    if (refText != null) {
      DocumentationManagerUtil.createHyperlink(typeName, refText, linkLabel, true);
    }
    else {
      typeName.append(linkLabel);
    }
    return typeName.toString();
  }

  /**
   * Text that already contains an anchor is returned unchanged, so linkinize can be applied to
   * provider output without nesting links.
   */
  public static @NotNull String linkinize(Project project, @NotNull String typeName, @Nullable PsiElement anchor) {
    if(typeName.contains("<a href=") && typeName.contains("/a>")) {
      return typeName;
    }
    String delims = "<>, -()";    //TODO: Handle braces separately;
    // The tokenizer also returns each delimiter as a token. For example, "Array<String>" yields
    // "Array", "<", "String", ">"; the brackets are escaped and each name becomes a link if a
    // constant with that FQN exists. "A::B" stays one token because ':' is not a delimiter, and it
    // is looked up as a nested FQN.
    StringTokenizer st = new StringTokenizer(typeName, delims, true);
    StringBuilder sb = new StringBuilder();
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      // Because && binds tighter than ||, this copies single-character delimiters and the words
      // "or" and "and" without lookup, escaping only the angle brackets.
      if (token.length() == 1 && delims.contains(token) || token.equals("or") || token.equals("and")) {
        sb.append(encodeBrackets(token));
        continue;
      }
      // Names that do not resolve to a constant, such as "nil" or "Boolean" when no such constant
      // exists, are copied as plain text.
      Symbol symbol = SymbolUtil.findConstantByFQN(project, FQN.of(token), anchor);
      if (symbol == null) {
        sb.append(token);
        continue;
      }
      sb.append(createRefText(symbol, token));
    }
    return sb.toString();
  }

  /**
   * Reverse of createRefText. The link is split at its first "::", the rest is parsed as an
   * offset, and the result is the nearest named ancestor of the leaf at that offset. A missing
   * "::", a non-numeric offset, an unknown file or a missing element all give null.
   */
  public static PsiElement getElementByLink(String link, PsiManager psiManager){
    if(link.contains("::")) {
      String[] split = link.split("::", 2);
      try {
        int offset = Integer.parseInt(split[1]);
        VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(VfsUtilCore.pathToUrl(split[0]));
        if (file == null) return null;
        PsiFile psiFile = psiManager.findFile(file);
        if (psiFile == null) return null;
        PsiElement element = psiFile.findElementAt(offset);
        if (element == null) return null;
        return PsiTreeUtil.getParentOfType(element, PsiNamedElement.class);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Chooses how the name is drawn: method symbols get a full signature, delegate symbols a
   * delegation line, containers their humanized short name. Other elements use the first extension
   * provider with a non-null name, and finally their raw text.
   */
  private static void appendPresentableNameForContainer(
    @NotNull final PsiElement element,
    @Nullable final Symbol targetSymbol,
    @Nullable final PsiElement originalElement,
    final boolean isForQuickDoc,
    @NotNull final StringBuilder builder) {

    if(targetSymbol instanceof RMethodSymbol) {
      formatMethodPresentableName((RMethodSymbol) targetSymbol, originalElement, isForQuickDoc, builder);
      return;
    }
    else if(targetSymbol instanceof DelegateProducedSymbol) {
      formatDelegatedMethodPresentableName((DelegateProducedSymbol) targetSymbol, builder);
      return;
    }

    if (element instanceof RContainer) {
      FQN fqn = ((RContainer)element).getFQNWithNesting();
      String name = fqn.getShortName();
      // For a singleton container the owner's short name is prefixed, so FQN Foo::$$SINGLETON$$
      // becomes "Foo::$$SINGLETON$$" before being humanized, instead of the bare singleton name.
      if(name.equals("$$SINGLETON$$") && fqn.getCallerFQN() != FQN.INVALID) {
        name = fqn.getCallerFQN().getShortName() + "::" +  name;
      }
      builder.append(RContainerPresentationUtil.getHumanizedFQN(FQN.of(name)));
      return;
    }

    for (RubyElementNameAndDescriptionProvider provider : RubyElementNameAndDescriptionProvider.EXTENSION_POINT_NAME.getExtensionList()) {
      final String variant = provider.getPresentableName(element);
      if (variant != null) {
        builder.append(variant);
        return;
      }
    }
    builder.append(element.getText());
  }

  /**
   * Builds "name(arg, arg)" and adds each parameter's type text after LEFT_ARROW when a provider
   * supplies one. The enclosing call of the invocation point (the point itself counts, since
   * strict is false) gives the actual arguments, which are paired with the declared parameters by
   * position.
   */
  private static void formatMethodPresentableName(@NotNull final RMethodSymbol method,
                                                 @Nullable final PsiElement invocationPoint,
                                                 final boolean isForQuickDoc,
                                                 @NotNull final StringBuilder builder) {

    StringBuilder sb=new StringBuilder();
    String name = method.getFQNWithNesting().getShortName();
    sb.append(name);

    final RPossibleCall call = RCallNavigator.getRealCall(PsiTreeUtil.getParentOfType(invocationPoint, RPossibleCall.class, false));
    final List<RPsiElement> parameters = call != null ? call.getArguments() : Collections.emptyList();

    final MethodAnnotationData annotationData = method.getAnnotationData();
    // The first provider that returns argument infos wins; coalesce then falls back to the
    // method's own infos and finally to an empty list. The copy into a new ArrayList allows the
    // fake block parameter to be added.
    final List<ArgumentInfo> argumentInfosFromProviders =
      Arrays.stream(RubyMethodTypeDocPresentationProvider.EP_NAME.getExtensions()).map(parameterPresentationProvider ->
        parameterPresentationProvider.getArgumentInfo(method, call)
      ).filter(Objects::nonNull).findFirst().orElse(null);

    final List<ArgumentInfo> argumentInfos =
      new ArrayList<>(ObjectUtils.coalesce(argumentInfosFromProviders, method.getArgumentInfos(true), Collections.emptyList()));
    //Add fake block param from annotation:
    if (annotationData != null &&
        annotationData.getBlockParameterType(null) != null &&
        !ContainerUtil.exists(argumentInfos, ai -> ai.getName().equals("blk"))) {
      argumentInfos.add(new ArgumentInfo("block", ArgumentInfo.Type.BLOCK));
    }

    BiFunction<ArgumentInfo, RPsiElement, String> argumentTypeTextProvider = (argumentInfo, argument) -> {
      return Arrays.stream(RubyMethodTypeDocPresentationProvider.EP_NAME.getExtensions()).map(parameterTypeDocumentationProvider ->
        parameterTypeDocumentationProvider.getMethodParameterTypeText(argumentInfo, method, call, argument)
      ).filter(Objects::nonNull).findFirst().orElse(null);
    };

    // A method with no arguments is shown as its bare name, without parentheses.
    if (argumentInfos.isEmpty()) {
      builder.append(sb);
      return;
    }

    sb.append('(');

    final String indent;
    // In quick doc, a prefix longer than 30 characters breaks right after "(" and uses the fixed
    // indent; otherwise continuation lines align under the first argument. For example, "foo("
    // gives a four-space indent.
    if (isForQuickDoc && sb.length() > 30) {
      indent = SIGNATURE_INDENT;
      sb.append("\n").append(indent);
    }
    else {
      indent = StringUtil.repeatSymbol(' ', sb.length());
    }
    String finalIndent = indent;
    // Inside a <pre> block, the column at which the current line starts is added. After
    // "<pre>A\npublic " that is 7, the number of characters after the last newline, so wrapped
    // arguments line up with text already written on that line.
    if (builder.lastIndexOf("<pre>") != -1) {
      int preIndex = builder.lastIndexOf("<pre>");
      int newlineIndex = builder.lastIndexOf("\n");
      int globalIndent = builder.length() - (newlineIndex != -1 ? (newlineIndex + 1) : (preIndex + "<pre>".length()));
      finalIndent = StringUtil.repeatSymbol(' ', globalIndent) + finalIndent;
    }

    // Records the index of each ", " separator so the signature can be rewrapped once its full
    // length is known.
    final List<Integer> commaPositions = new ArrayList<>();

    for (int i = 0; i < argumentInfos.size(); i++) {
      ArgumentInfo info = argumentInfos.get(i);
      final RPsiElement parameter = parameters.size() > i ? parameters.get(i) : null;
      final String argumentString = ArgumentInfoPresentation.getPresentableString(method.getProject(), info, isForQuickDoc ? ArgumentInfoPresentation.FULL : ArgumentInfoPresentation.SHORT);
      final String typeText = argumentTypeTextProvider.apply(info, parameter);
      // Inner newlines of a multi-line argument presentation are re-indented so they stay under
      // the signature.
      sb.append(StringUtil.replace(argumentString, "\n", "\n" + finalIndent));
      if (typeText != null) {
        sb.append(LEFT_ARROW).append(linkinize(method.getProject(), typeText, method.getPsiElement()));
      }
      if (i + 1 < argumentInfos.size()) {
        commaPositions.add(sb.length());
        sb.append(", ");
      }
    }

    sb.append(')');

    // Quick-doc signatures longer than 80 characters get one argument per line: the space after
    // each comma (pos + 1) becomes a newline plus the indent. Working from the last comma
    // backwards keeps the earlier recorded positions valid, since each replacement lengthens only
    // the text after it.
    if (isForQuickDoc && sb.length() > 80) {
      Collections.reverse(commaPositions);
      for (int pos : commaPositions) {
        sb.replace(pos + 1, pos + 2, "\n" + finalIndent);
      }
    }
    builder.append(sb);
  }

  private static void formatDelegatedMethodPresentableName(@NotNull final DelegateProducedSymbol symbol,
                                                           @NotNull final StringBuilder builder) {

    // The delegation target is looked up as a method in the scope of the delegating declaration;
    // if found it becomes a link, otherwise plain text.
    final Symbol contextSymbol = SymbolUtil.getScopeContextWithCaching(symbol.getPsiElement());
    final Symbol originalSymbol = contextSymbol == null ? null :
                                  SymbolUtil.findMethod(contextSymbol, symbol.getTo(), Types.METHODS_LIKE, symbol.getPsiElement());
    String toPresentation = originalSymbol != null ? createRefText(originalSymbol, symbol.getTo()) : symbol.getTo();
    // With name x, target y and delegate name z the output is "#x to: :y#z"; the "#z" part is left
    // out when z equals x.
    builder.append('#').append(symbol.getName()).append(" to: :").append(toPresentation);
    if(!symbol.getName().equals(symbol.getDelegateName())) {
      builder.append('#').append(symbol.getDelegateName());
    }
  }

  /**
   * Only angle brackets are escaped, which is enough for the delimiter tokens linkinize copies.
   */
  private static @NotNull String encodeBrackets(String s) {
    return StringUtil.replace(s, Arrays.asList("<", ">"), Arrays.asList("&lt;", "&gt;"));
  }

  /**
   * Output is the new name (bold code in HTML, plain otherwise), then "(", the localized
   * "original" label, ": " and the old name, then ")". Null or empty names become "[undefined]".
   */
  private static void appendPresentableNameForAlias(@Nullable String newName,
                                                    @Nullable String oldName,
                                                    StringBuilder builder,
                                                    boolean useHtmlLayout) {

    newName = !StringUtil.isEmpty(newName) ? newName : UNDEFINED_ELEMENT;

    if (useHtmlLayout) {
      RubyDocumentationMarkupUtil.appendBoldCode(builder, newName);
    }
    else {
      builder.append(newName);
    }

    oldName = !StringUtil.isEmpty(oldName) ? oldName : UNDEFINED_ELEMENT;

    builder.append("(").append(RBundle.message("ruby.doc.original")).append(": ");

    builder.append(oldName);

    builder.append(')');
  }

  public static @Nullable String getDocumentation(PsiElement targetElement, @Nullable Symbol targetSymbol) {

    // Comment text without YARD tags. An alias with no comment of its own borrows the comment of
    // the aliased method's declaration.
    String descriptionText = RubyCommentsUtil.getPsiHelpWithoutYARD(targetElement);

    if (descriptionText == null && targetSymbol != null && targetSymbol.getType() == Type.ALIAS) {
      //If this is alias without comment then find comment and parameters description from the source:
      final Symbol sourceSymbol = SymbolUtil.getMethodSymbolByAlias(targetSymbol);
      if(sourceSymbol != null) {
        final PsiElement latestDeclaration = sourceSymbol.getPsiElement();
        if(latestDeclaration != null) {
          descriptionText = RubyCommentsUtil.getPsiHelpWithoutYARD(latestDeclaration);
        }
      }
    }

    if(descriptionText != null) {
      // filterRDocDirectives may return "" when the comment is suppressed by :stopdoc:, or null
      // when nothing but directives remained.
      descriptionText = filterRDocDirectives(descriptionText);
    }

    if (descriptionText != null) {
      // Markdown files return the converter output directly; every other format goes through the
      // RDoc/YARD renderer. Blank results of that renderer become null below.
      if (getRDocFormat(targetElement.getContainingFile()) == RDocFormat.MARKDOWN) {
        return DocMarkdownToHtmlConverter.convert(targetElement.getProject(), RubyCommentsUtilCore.unsharpText(descriptionText), RubyLanguage.INSTANCE);
      } else {
        descriptionText = RubyHelpUtil.processCodeDocumentation(targetSymbol, descriptionText, targetElement.getProject());
      }
    }

    return StringUtil.isEmptyOrSpaces(descriptionText) ? null : descriptionText;
  }

  /**
   * Renders code documentation in RDoc/ YARD format to HTML.
   *
   * @param target Symbol the documentation is related to
   * @param text Documentation text to be rendered with # prefixes
   * @param project contextual Project
   * @return Documentation text rendered as HTML
   */
  @NotNull
  public static String processCodeDocumentation(@Nullable Symbol target, @NonNls @NotNull String text, @NotNull Project project) {
    // The target may be null; then no PSI element is available and the renderer receives the
    // parent container of null.
    PsiElement targetElement = ObjectUtils.doIfNotNull(target, Symbol::getPsiElement);

    // Exactly one leading whitespace character is stripped from each line, so "  foo" becomes "
    // foo" and deeper indentation survives relative to the rest.
    List<String> lines = ContainerUtil.map(splitByLines(RubyCommentsUtilCore.unsharpText(text)), line -> {
      return !line.isEmpty() && Character.isWhitespace(line.charAt(0)) ? line.substring(1) : line;
    });

    return getRenderedDocumentation(lines, project, RubyPsiUtilCore.getParentContainer(targetElement));
  }

  @Nls
  @NotNull
  public static String getRenderedDocumentation(@NotNull List<String> lines, @NotNull Project project, @Nullable RContainer target) {
    // Line parsing and HTML rendering happen in CompositeDocumentationItem, with the target
    // container as context for the lines.
    CompositeDocumentationItem compositeDocumentationItem = new CompositeDocumentationItem(project, lines, target);
    return compositeDocumentationItem.getRenderedText(true);
  }

  /**
   * If :stopdoc: occurs and :startdoc: does not, the whole comment is suppressed and "" is
   * returned. Otherwise the directive lines are removed and the text around them kept. For
   * example, "Intro\n:stopdoc:\nHidden\n:startdoc:\nShown" becomes "Intro\nHidden\nShown". Text
   * that is blank after removal returns null.
   */
  public static @Nullable String filterRDocDirectives(@NotNull String descriptionText) {
    String docText = descriptionText;
    Matcher stopdocMatcher = STOPDOC_LINE.matcher(docText);
    if (stopdocMatcher.find()) {
      if (!STARTDOC_LINE.matcher(docText).find()) {
        return "";
      }
      else {
        docText = stopdocMatcher.replaceAll("\n");
      }
    }
    docText = STARTDOC_LINE.matcher(docText).replaceAll("\n");
    docText = MARKUP_LINE.matcher(docText).replaceAll("\n");

    return StringUtil.isEmptyOrSpaces(docText) ? null : docText;
  }

  private static @Nullable String createHelpUsingResolveToSymbol(@Nullable PsiElement elementAtCursor, @Nullable RPsiElement rPsiElementAtCursor, @NotNull RPsiElement targetElement) {
    // Symbol resolution relies on indexes, which are unavailable in dumb mode, so no help is
    // produced until indexing ends.
    if (DumbService.getInstance(targetElement.getProject()).isDumb()) return null;

    PsiReference ref = calcDocumentationReference(elementAtCursor);
    // Only this reference type can resolve to a Symbol; any other reference falls through to null.
    if (ref instanceof RPsiPolyVariantReference) {
      SymbolResolveResult resolveResult = ((RPsiPolyVariantReference)ref).resolveToSymbol();
      Symbol resolvedSymbol = resolveResult.getSymbol();

      if (resolvedSymbol == null) return null;

      if (!(resolvedSymbol instanceof MultiSymbol)) {
        return createHelpForSymbol(resolvedSymbol, rPsiElementAtCursor, targetElement);
      }

      // Several candidates are each rendered in full against the same target element, under a
      // heading and separated by horizontal rules.
      List<Symbol> symbols = ((MultiSymbol)resolvedSymbol).getSymbols();

      StringBuilder builder = new StringBuilder();
      builder.append("<h2>").append(RBundle.message("ruby.doc.several.variants")).append(":</h2>");
      for (Symbol symbol : symbols) {
        String description = createHelpForSymbol(symbol, rPsiElementAtCursor, targetElement);
        builder.append("<hr>").append(description);
      }

      return builder.toString();
    }

    LOG.debug("no help from symbol: no reference found");
    return null;
  }

  /**
   * Uses the element's own reference when it has one, otherwise the reference found at its start
   * offset in the containing file, which covers leaves whose reference belongs to an enclosing
   * element.
   */
  private static @Nullable PsiReference calcDocumentationReference(@Nullable PsiElement elementAtCursor) {
    if(elementAtCursor == null) return null;
    PsiReference result = elementAtCursor.getReference();

    if (result != null) return result;
    
    return elementAtCursor.getContainingFile().findReferenceAt(elementAtCursor.getTextRange().getStartOffset());
  }

  /**
   * Same layout as createHelpForSymbol: a definition block built from getSimpleInfo, the comment
   * text, then the YARD sections. The builder always holds the definition div, so the result is
   * never null.
   */
  private static @Nullable String getDescriptionWithoutSymbol(@NotNull RPsiElement targetElement,
                                                             @Nullable PsiElement originalElement) {
    StringBuilder builder = new StringBuilder();

    builder.append("<div class='definition'><pre>");

    String shortDescription = getSimpleInfo(targetElement, originalElement, false);

    if (shortDescription != null) {
      builder.append(shortDescription);
    }

    builder.append("</pre></div>");

    String documentation = getDocumentation(targetElement, null);

    if (!StringUtil.isEmptyOrSpaces(documentation)) {
      builder.append("<div class='content'>").append(documentation).append("</div>");
    }

    // Resolves to the RPsiElement overload, so only RMethod targets get YARD sections.
    final Map<String, String> section = generateYardSection(targetElement.getProject(), targetElement, originalElement);

    if (section != null) {
      renderSection(builder, section);
    }

    return !builder.isEmpty() ? builder.toString() : null;
  }

  private static @NotNull String createHelpForSymbol(@NotNull Symbol targetSymbol,
                                                    @Nullable RPsiElement originalElement,
                                                    @NotNull RPsiElement targetElement) {
    // Declarations are sorted relative to the target and the main ones are moved to the front; the
    // first one supplies the primary comment and the rest are shown as partial documentation.
    final List<? extends PsiElement> declarations =
      SymbolContainerUtil.siftUpMainDeclarations(targetSymbol.getFQNWithNesting(),
                                                 SymbolContainerUtil.sortElements(targetSymbol.getAllDeclarations(targetElement),
                                                                                  targetElement));

    StringBuilder builder = new StringBuilder();

    builder.append("<div class='definition'><pre>");

    appendSymbolLocation(targetSymbol, builder, targetElement);
    appendVisibility(targetElement, targetSymbol, builder);
    appendSymbolKindInfo(targetSymbol, builder);
    appendPresentableName(targetElement, targetSymbol, originalElement, builder, true);
    appendSuperClassInfo(targetSymbol, builder, true, originalElement);
    // Class and module symbols show the superclass instead of a type.
    if(!(targetSymbol instanceof ClassModuleSymbol)) {
      appendTypeInfo(originalElement, targetElement, targetSymbol, builder);
    }

    builder.append("</pre></div>");

    final String documentation = getDocumentationWithPartialDeclarations(targetSymbol, declarations);

    if (documentation != null) {
      builder.append(documentation);
    }

    final Map<String, String> section = generateYardSection(targetSymbol.getProject(), targetSymbol, originalElement);

    if (section != null) {
      renderSection(builder, section);
    }

    return builder.toString();
  }

  /**
   * Locals and parameters have no namespace line. A method or class field whose parent is the
   * singleton is shown under the singleton's owner: Foo::$$SINGLETON$$::bar is listed under Foo,
   * and a singleton with no owner is listed under Object.
   */
  private static void appendSymbolLocation(@NotNull Symbol symbol, @NotNull StringBuilder builder, RPsiElement anchor) {
    if(symbol.getType() == Type.LOCAL_VARIABLE || symbol.getType() == Type.METHOD_PARAMETER) return;
    FQN namespaceFQN = symbol.getFQNWithNesting().getCallerFQN();
    if((symbol.getType() == Type.CLASS_METHOD || symbol.getType() == Type.INSTANCE_METHOD || symbol.getType() == Type.CLASS_FIELD) &&
       namespaceFQN.getShortName().equals("$$SINGLETON$$")) {
      namespaceFQN = namespaceFQN.getCallerFQN();
      if (namespaceFQN == FQN.INVALID) {
        namespaceFQN = FQN.of("Object");
      }
    }
    // An invalid namespace appends nothing; otherwise the linked namespace ends with a newline so
    // the signature starts on the next line.
    if(namespaceFQN == FQN.INVALID) return;
    builder.append(linkinize(symbol.getProject(),
                             RContainerPresentationUtil.getHumanizedFQN(namespaceFQN, symbol, anchor),
                             anchor)).append("\n");
  }

  /**
   * The first declaration's comment goes into the content div. Each later declaration that has a
   * comment adds a table row headed by its location, or by a generic label when it is not a
   * container.
   */
  private static @Nullable String getDocumentationWithPartialDeclarations(@NotNull Symbol targetSymbol,
                                                                         @NotNull List<? extends PsiElement> declarations) {
    if (declarations.isEmpty()) return null;

    final StringBuilder sb = new StringBuilder();

    final PsiElement firstElement = ContainerUtil.getFirstItem(declarations);

    Optional.ofNullable(getDocumentation(firstElement, targetSymbol)).ifPresent(str -> {
      sb.append("<div class='content'>").append(str).append("</div>");
    });

    // Ref lets the lambda record that the table was opened, since a captured local cannot be
    // reassigned. The table is opened only when some later declaration has a comment, and closed
    // only if it was opened.
    Ref<Boolean> openedSection = Ref.create(false);

    declarations.stream().skip(1).forEach(element -> {
      final String doc = getDocumentation(element, targetSymbol);

      if (doc == null) return;

      if (!openedSection.get()) {
        sb.append("<table class='sections'>");
        openedSection.set(true);
      }

      sb.append("<tr>").append("<td valign='top'>");
      sb.append("<br>").append("<h4>").append("<span class='grayed'>");

      sb.append(element instanceof RContainer ?
                RBundle.message("ruby.doc.documentation.from.partial",
                                RContainerPresentationUtil.getLocation((RContainer)element)) :
                RBundle.message("ruby.doc.documentation.from.partial.no.address"));

      sb.append("</span>").append("</h4><p>");
      sb.append(doc).append("</td>").append("</tr>");
    });

    if (openedSection.get()) {
      sb.append("</table>");
    }

    return !sb.isEmpty() ? sb.toString() : null;
  }

  private static void renderSection(@NotNull StringBuilder builder,
                                    @NotNull Map<String, String> section) {

    // An empty map writes nothing, not even an empty table.
    if (section.isEmpty()) return;

    builder.append("<table class='sections'>");

    for (String header : SECTIONS_ORDER) {
      final String content = section.get(header);

      if (content != null) {
        builder.append("<tr><td valign='top' class='section'><p>");
        builder.append(header).append("</td><td valign='top'>");

        builder.append(content);
      }
    }

    builder.append("</table>");
  }

  /**
   * Only method symbols have YARD sections. A real method uses its own tags; a fake method-name
   * element defined by a YARD directive has the directive recreated and uses its child tags.
   */
  private static @Nullable Map<String, String> generateYardSection(@NotNull Project project,
                                                                   @NotNull Symbol symbol,
                                                                   @Nullable PsiElement invocationPoint) {
    if (!(symbol instanceof RMethodSymbol)) return null;

    PsiElement psiElement = symbol.getPsiElement();

    if (psiElement instanceof RMethod) {
      return generateYardSection(project, (RMethod)psiElement, invocationPoint);
    }
    else if (psiElement instanceof MethodNameFakePsiElement) {
      YARDSubMethodDirective tag = YARDUtil.recreateTagByFakeMethodName((MethodNameFakePsiElement)psiElement);

      return tag != null ? generateYardSection(project, tag.getChildTags(), invocationPoint) : null;
    }

    return null;
  }

  private static @Nullable Map<String, String> generateYardSection(@NotNull Project project,
                                                                   @NotNull RPsiElement element,
                                                                   @Nullable PsiElement invocationPoint) {
    // Non-method elements have no YARD sections.
    return element instanceof RMethod ? generateYardSection(project, ((RMethod)element).getYARDTags(), invocationPoint) : null;
  }

  private static @Nullable Map<String, String> generateYardSection(@NotNull Project project,
                                                                   @NotNull List<YARDTag> yardTags,
                                                                   @Nullable PsiElement invocationPoint) {

    // The call around the invocation point supplies arguments and an optional block, against which
    // each @overload's synthetic signature is matched.
    final RPossibleCall call = RCallNavigator.getRealCall(PsiTreeUtil.getParentOfType(invocationPoint, RPossibleCall.class, false));
    final RBlockCall blockCall = call != null ? RBlockCallNavigator.getByCall(call) : null;
    final List<RPsiElement> arguments = call != null ? call.getArguments() : Collections.emptyList();
    final RCodeBlock block = blockCall != null ? blockCall.getBlock() : null;

    // Overloads are grouped by match result, keeping tag order within each group.
    Map<ThreeState, List<YARDOverloadDirective>> matches =
      yardTags.stream()
              .mapMulti(StreamUtil.select(YARDOverloadDirective.class))
              .collect(Collectors.groupingBy(t -> AnnotationsHelperCore.getROverloadSyntheticSignature(t)
                                                                       .isMatch(project, arguments, block)));

    // The first YES match is preferred, then the first UNSURE one; NO matches are never chosen.
    // For overloads A (NO), B (UNSURE), C (YES), C is picked.
    final YARDOverloadDirective overload =
      ContainerUtil.getFirstItem(ContainerUtil.concat(matches.getOrDefault(ThreeState.YES,
                                                                                                                           Collections.emptyList()),
                                                                             matches.getOrDefault(ThreeState.UNSURE,
                                                                                                  Collections.emptyList())));

    // An overload's own tags are used only when there is a call; without one, the method's
    // top-level tags are documented.
    final List<YARDTag> tags = overload != null && call != null ? overload.getChildTags() : yardTags;


    final Map<String, String> parameterData = new HashMap<>();
    final StringBuilder paramData = new StringBuilder(), yieldParamData = new StringBuilder(), optionData = new StringBuilder();
    for (YARDTag tag : tags) {
      if (tag instanceof YARDParamTag) {
        String documentation = ((YARDParamTag)tag).getDescription();
        if (!StringUtil.isEmptyOrSpaces(documentation)) {
          // Parameters with a blank description are skipped; each remaining one becomes a "<p>name
          // — description" entry.
          paramData.append("<p>").append(((YARDParamTag)tag).getName()).append(" &mdash; ").append(documentation);
        }
      }
      else if (tag instanceof YARDReturnTag) {
        String documentation = ((YARDReturnTag)tag).getDescription();
        // put overwrites, so when several return tags have non-blank descriptions, the last one is
        // shown.
        if (!StringUtil.isEmptyOrSpaces(documentation)) parameterData.put(RETURNS_SECTION, documentation);
      }
      else if (tag instanceof YARDOptionTag) {
        // The "For <name>:" header is written once, from the first option tag, and every later
        // option appears under it; required options are flagged.
        if (optionData.isEmpty()) optionData.append("<p>For ").append(((YARDOptionTag)tag).getName()).append(":</p>");
        optionData.append("<p>").append(((YARDOptionTag)tag).getOptionName()).append(" &mdash; ");
        if (((YARDOptionTag)tag).isRequired()) optionData.append("(required) ");
        optionData.append(((YARDOptionTag)tag).getDescription());
      }
      else if (tag instanceof YARDYieldparamTag) {
        String documentation = ((YARDYieldparamTag)tag).getDescription();
        // Yield parameters are listed even when their description is blank.
        yieldParamData.append("<p>").append(((YARDYieldparamTag)tag).getName()).append(" &mdash; ").append(documentation);
      }
    }

    if (!paramData.isEmpty()) parameterData.put(PARAMS_SECTION, paramData.toString());
    if (!optionData.isEmpty()) parameterData.put(OPTIONS_SECTION, optionData.toString());
    if (!yieldParamData.isEmpty()) parameterData.put(YIELDS_SECTION, yieldParamData.toString());

    // Null when no section collected anything, so callers skip renderSection.
    return !parameterData.isEmpty() ? parameterData : null;
  }

  /**
   * Symbols of alias type are drawn as "new(original: old)" from the alias PSI. Everything else,
   * including an alias call without exactly two arguments, goes through
   * appendPresentableNameForContainer.
   */
  private static void appendPresentableName(@NotNull PsiElement targetElement, @Nullable Symbol targetSymbol, @Nullable PsiElement originalElement, StringBuilder builder, boolean isForQuickDoc) {
    //Render alias correctly:
    if (targetSymbol == null || targetSymbol.getType() != Type.ALIAS) {
      // do nothing
    }
    else if (targetElement instanceof RCall) {
      final List<RPsiElement> args = ((RCall)targetElement).getArguments();
      // Covers alias calls with exactly two arguments, such as alias_method :a, :b, where the
      // first argument is the new name.
      if (args.size() == 2) {
        final RPsiElement newName = args.get(0);
        final RPsiElement oldName = args.get(1);
        appendPresentableNameForAlias(newName != null ? RubyPsiUtilCore.getElementText(newName) : null,
                                      oldName != null ? RubyPsiUtilCore.getElementText(oldName) : null,
                                      builder, isForQuickDoc);
        return;
      }
    }
    else if (targetElement instanceof RAliasStatement) {
      final RAliasStatement alias = (RAliasStatement)targetElement;
      appendPresentableNameForAlias(alias.getName(), alias.getOldName(), builder, isForQuickDoc);
      return;
    }
    else if (targetElement instanceof RubyAliasMethodNameFakePsiElement) {
      // The fake alias-name element is expected to sit directly under an RAliasStatement; the cast
      // depends on that.
      final RAliasStatement parentAlias = (RAliasStatement)targetElement.getParent();
      appendPresentableNameForAlias(parentAlias.getName(), parentAlias.getOldName(), builder, isForQuickDoc);
      return;
    }

    appendPresentableNameForContainer(targetElement, targetSymbol, originalElement, isForQuickDoc, builder);
  }

  /**
   * Methods show their own visibility, and alias symbols the visibility of the aliased method when
   * that is a method symbol. The trailing space separates the word from the kind label.
   */
  private static void appendVisibility(RPsiElement targetElement, @Nullable Symbol targetSymbol, StringBuilder builder) {
    if (targetElement instanceof RMethod) {
      String access = ((RMethod)targetElement).getVisibility().getPresentableName();
      builder.append(access).append(' ');
    }
    else if (targetSymbol != null && targetSymbol.getType() == Type.ALIAS) {
      final Symbol sourceMethod = SymbolUtil.getMethodSymbolByAlias(targetSymbol);
      if(sourceMethod != null && sourceMethod instanceof RMethodSymbol) {
        String access = ((RMethodSymbol)sourceMethod).getVisibility().getPresentableName();
        builder.append(access).append(' ');
      }
    }
  }

  /**
   * " in <location>" is added only for containers and alias symbols. Every extension provider is
   * then called in turn and may append more, unlike the first-match lookup used for names.
   */
  private static void appendLocation(RPsiElement targetElement, @Nullable Symbol targetSymbol, StringBuilder builder, boolean useHtmlLayout) {
    String space = useHtmlLayout ? "&nbsp;" : " ";

    if (targetElement instanceof RContainer || targetSymbol != null && targetSymbol.getType() == Type.ALIAS) {
      builder.append(" ");
      builder.append(RBundle.message("in")).append(space);
      String locationText = RContainerPresentationUtil.getLocation(targetElement);
      if (useHtmlLayout) {
        RubyDocumentationMarkupUtil.appendCode(builder, locationText);
      } else {
        builder.append(locationText);
      }
    }

    for (RubyElementNameAndDescriptionProvider provider : RubyElementNameAndDescriptionProvider.EXTENSION_POINT_NAME.getExtensionList()) {
      provider.appendVisibilityAndLocation(targetElement, builder, useHtmlLayout);
    }
  }

  /**
   * Only CLASS symbols that are ClassModuleSymbols show " < Superclass", with the superclass
   * linked to its declaration; quick doc greys it out.
   */
  private static void appendSuperClassInfo(@NotNull Symbol targetSymbol, StringBuilder builder, boolean isForQuickDoc, @Nullable PsiElement invocationPoint) {

    if (targetSymbol.getType() == Type.CLASS) {
      Symbol superclass = targetSymbol instanceof ClassModuleSymbol ? ((ClassModuleSymbol)targetSymbol).getSuperClassSymbol(invocationPoint) : null;
      if (superclass != null) {
        if (isForQuickDoc) {
          builder.append("<span class='grayed'>");
        }

        builder.append("&nbsp;&lt;&nbsp;");
        builder.append(createRefText(superclass, RContainerPresentationUtil.getPresentableSymbolName(superclass, superclass.getPsiElement())));

        if (isForQuickDoc) {
          builder.append("</span>");
        }
      }
    }
  }

  /**
   * The type comes from the first source that yields one. Providers give return-type text for
   * method symbols; then come the covering type of a variable-like original element, provider and
   * control-flow inference for methods, the covering type of the target when there is no original
   * element, and finally a TypedSymbol's type in the context of the original or target element.
   */
  private static void appendTypeInfo(@Nullable RPsiElement originalRPsiElement,
                                     RPsiElement targetElement,
                                     @Nullable Symbol targetSymbol,
                                     StringBuilder builder) {
    RType type = null;
    String typeText = null;
    if (targetSymbol instanceof RMethodSymbol) {
      RPossibleCall possibleCall = PsiTreeUtil.getParentOfType(originalRPsiElement, RPossibleCall.class);
      final RPossibleCall call = RCallNavigator.getRealCall(possibleCall);

      typeText = Arrays.stream(RubyMethodTypeDocPresentationProvider.EP_NAME.getExtensions()).map(provider ->
                                                                                                    provider.getMethodReturnTypeText((RMethodSymbol)targetSymbol, call)
      ).filter(Objects::nonNull).findFirst().orElse(null);
    }
    if (typeText == null) {
      if (isVariableLike(originalRPsiElement)) {
        type = RTypeUtil.getCoveringExpressionType(originalRPsiElement);
      }
      if (type == null) {
        if (targetSymbol instanceof RMethodSymbol) {
          type = RubyTypeProvider.createTypeBySymbolFromProviders(targetSymbol, Collections.emptyList());
          if (type == null && targetElement instanceof RMethod) {
            type = TypeInferenceContext.getInstance(targetSymbol.getProject()).inferControlFlowBasedReturnType((RMethod)targetElement);
          }
        }
        if (type == null && originalRPsiElement == null && isVariableLike(targetElement)) {
          type = RTypeUtil.getCoveringExpressionType(targetElement);
        }
      }
      if (type == null && targetSymbol instanceof TypedSymbol) {
        ContextImpl context = originalRPsiElement != null ? ContextImpl.getContext(originalRPsiElement) : null;
        context = context == null && targetElement != null ? ContextImpl.getContext(targetElement) : context;
        type = context != null ? ((TypedSymbol)targetSymbol).getType(context) : null;
      }
    }
    // Provider text is appended as is, while an inferred RType is converted and linked by
    // createTypeText.
    if (RTypeUtilCore.isNotEmpty(type) || typeText != null) {
      if (typeText == null) {
        typeText = createTypeText(type, targetElement);
      }

      // Callables and methods read "signature → type"; variables and other elements get the type
      // in parentheses.
      if (targetSymbol instanceof CallableSymbol || targetElement instanceof RMethod) {
        builder.append(RIGHT_ARROW).append(typeText);
      }
      else {
        builder.append(" (");
        builder.append(typeText);
        builder.append(")");
      }
    }
  }

  /**
   * Singleton and anonymous class symbols get no kind label, and delegate-produced symbols are
   * always labelled as delegates.
   */
  private static void appendSymbolKindInfo(Symbol targetSymbol, StringBuilder builder) {
    if (targetSymbol instanceof SingletonClassSymbol ||
        targetSymbol instanceof AnonymousClassModuleSymbol) {
      return;
    }

    Type symbolKind = targetSymbol instanceof DelegateProducedSymbol ? Type.DELEGATE : targetSymbol.getType();

    if (symbolKind == Type.INSTANCE_METHOD || symbolKind == Type.CLASS_METHOD) {
      // A method whose parent is the singleton is a class method and gets "::", so the name that
      // follows reads "::bar"; instance methods get "#".
      final boolean isClassMethod = "$$SINGLETON$$".equals(targetSymbol.getFQNWithNesting().getCallerFQN().getShortName());
      builder.append(RBundle.message("ruby.doc.method")).append(' ').append(!isClassMethod ? "#" : "::");
    }
    else {
      String kindText = symbolKind.getPresentableName();

      if (kindText != null)
        builder.append(kindText).append(' ');
    }
  }

  /**
   * Null is not variable-like, which lets appendTypeInfo pass a missing original element.
   */
  private static boolean isVariableLike(@Nullable RPsiElement element) {
    return element instanceof RIdentifier ||
      element instanceof RInstanceVariable ||
      element instanceof RClassVariable ||
      element instanceof RConstant;
  }

  /**
   * Splits on '\n', keeping empty lines and always adding the trailing piece, unlike String.split.
   * For example, "a\n\nb\n" gives ["a", "", "b", ""], and "" gives [""].
   */
  @NotNull
  private static List<String> splitByLines(@NotNull String text) {
    int lastEolIndex = 0;
    ArrayList<String> lines = new ArrayList<>();
    for (int eolIndex; (eolIndex = text.indexOf('\n', lastEolIndex)) != -1; lastEolIndex = eolIndex + 1) {
      lines.add(text.substring(lastEolIndex, eolIndex));
    }
    lines.add(text.substring(lastEolIndex));

    return lines;
  }

  /**
   * Searched for as a substring in top-level comments of a file.
   */
  @SuppressWarnings("SpellCheckingInspection")
  private static final String MARKDOWN_DIRECTIVE = ":markup: markdown";

  @SuppressWarnings("SpellCheckingInspection")
  @NotNull
  public static RDocFormat getRDocFormat(@NotNull PsiFile file) {
    // Non-Ruby files always use the default format.
    final RFile rFile = ObjectUtils.tryCast(file, RFile.class);
    if (rFile == null) {
      return RDocFormat.DEFAULT;
    } else {
      // The result is cached per file with the file as dependency, so it is recomputed after the
      // file changes.
      return CachedValuesManager.getCachedValue(file, () -> {
        // Only comments that are direct children of the compound statement are checked; coalesce
        // turns a missing child array into an empty one.
        boolean markdownDirectiveFoundInFile = ContainerUtil.exists(ObjectUtils.coalesce(
          PsiTreeUtil.getChildrenOfType(rFile.getCompoundStatement(), PsiComment.class), PsiElement.EMPTY_ARRAY),
          element -> element.getText().contains(MARKDOWN_DIRECTIVE));
        if (markdownDirectiveFoundInFile) {
          return CachedValueProvider.Result.create(RDocFormat.MARKDOWN, file);
        } else {
          // Without the directive, the format comes from the indexed .rdoc_options file in the
          // file's content root; a file outside any content root, or a root without that options
          // file, uses the default.
          final VirtualFile root = ObjectUtils.doIfNotNull(RubyPsiUtil.getVirtualFileFromElement(rFile),
            virtualFile -> ProjectFileIndex.getInstance(rFile.getProject()).getContentRootForFile(virtualFile));
          final VirtualFile optionsFile = ObjectUtils.doIfNotNull(root, virtualFile -> virtualFile.findChild(".rdoc_options"));
          if (optionsFile != null) {
            return CachedValueProvider.Result.create(FileBasedIndex.getInstance().getSingleEntryIndexData(RDocFormatIndex.KEY, optionsFile, file.getProject()), file);
          }
        }
        return CachedValueProvider.Result.create(RDocFormat.DEFAULT, file);
      });
    }
  }
}
