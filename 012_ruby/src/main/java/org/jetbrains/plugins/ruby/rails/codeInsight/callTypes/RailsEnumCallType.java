/*
 * Recognizes Rails `enum` calls in model classes and contributes synthetic method symbols for each
 * enum and each of its values. getCallData parses the call's arguments into a MyData holding enum
 * names mapped to value names, plus the scope, prefix and suffix options; process reads that data
 * back through call.getData and builds symbols whose set depends on whether the parent is a
 * singleton class or not. Every generated symbol is declared by a MyPsiElement, whose
 * getNameIdentifier walks the same arguments again to find the literal that spells the enum or
 * value name. isCompatible decides which argument shapes are accepted at all.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueArray;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueHash;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RArrayImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

import static com.intellij.util.ObjectUtils.coalesce;
import static com.intellij.util.ObjectUtils.doIfNotNull;
import static com.intellij.util.containers.ContainerUtil.getFirstItem;
import static com.intellij.util.containers.ContainerUtil.getOnlyItem;
import static org.jetbrains.plugins.ruby.rails.RailsUtil.isRails7OrHigher;
import static org.jetbrains.plugins.ruby.rails.codeInsight.RailsTypeUtil.createActiveRecordRelationType;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.ConstantStringInferenceResultImpl.getStringRepresentation;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type.INSTANCE_METHOD;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory.createSymbolType;
import static org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil.evaluateStringOrSymbolElement;
import static org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtilCore.createIconWithAccessSign;
import static org.jetbrains.plugins.ruby.ruby.presentation.RMethodPresentationUtil.createStaticIcon;

/**
 * <pre>
 *   class Message < ActiveRecord::Base
 *
 *     enum status: { incoming: 0, outgoing: 1, private: 2, deleted: 3 }
 *     enum category: [:primary, :secondary], _prefix: true
 *     enum category: [:primary, :secondary], _prefix: :category
 *     enum category: [:primary, :secondary], _suffix: true
 *     enum category: [:primary, :secondary], _suffix: :type, _scopes: false
 *     ...
 *     # Rails 7 syntax
 *     enum :status, [:work, :play], prefix: true
 *</pre>
 */
public final class RailsEnumCallType extends RubyCallTypeBase<RailsEnumCallType.MyData> {
  /**
   * The constructor is private, so this field holds the only instance.
   */
  public static final RubyCallType<?> INSTANCE = new RailsEnumCallType();

  /**
   * Icon for the per-record methods (enum getter, `?` and `!` methods); the next one is the static
   * variant used for class-level symbols.
   */
  private static final Icon INSTANCE_METHOD_ICON = createIconWithAccessSign(AllIcons.Nodes.Method, Visibility.PUBLIC);
  private static final Icon SINGLETON_METHOD_ICON = createIconWithAccessSign(createStaticIcon(AllIcons.Nodes.Method), Visibility.PUBLIC);

  private RailsEnumCallType() {
    super("enum");
  }

  @Override
  public @NotNull MyData getCallData(@NotNull RPossibleCall call) {
    // Enum name mapped to its value names, filled both from the positional form and from the
    // keyword form below.
    final MultiMap<String, String> enums = new MultiMap<>();
    final RailsApp app = RailsApp.fromPsiElement(call);
    // The Rails version matters because the unprefixed keys `scopes`, `prefix` and `suffix` count
    // as options only on Rails 7 or later; with no Rails app or gem found this stays false, so on
    // Rails 6 `enum prefix: [:a]` falls to the last branch and defines an enum named "prefix".
    final GemInfo gem = doIfNotNull(app, a -> RubyProjectGemSearchService.Companion.findGem(a.getModule(), "rails"));
    final boolean is7OrHigher = gem != null && isRails7OrHigher(gem.getVersion());
    // Defaults when no option is given: scopes are generated, and names get neither prefix nor
    // suffix.
    boolean scopes = true;
    boolean prefixed = false;
    String prefix = null;
    boolean suffixed = false;
    String suffix = null;
    // first argument - RubySymbol or RubyStringLiteral
    final RPsiElement firstArgument = getFirstItem(call.getArguments());
    // Positional form `enum :status, [...]`; isCompatible admits it only when a second argument
    // exists and is an array or a hash.
    if (RubyPsiUtil.isSimpleStringOrSymbol(firstArgument)) {
      final String key = RubyCallTypesService.instance().evaluateArgument(firstArgument, false).getOnlyString();
      // second argument - RubyArray or RubyHash
      if (call.getArguments().get(1) instanceof RArrayImpl array) {
        // Array values are evaluated one by one and elements that yield no single string are
        // dropped, so `[:work, :play]` gives "work" and "play".
        enums.put(key, ContainerUtil.mapNotNull(array.getElements(), it -> RubyCallTypesService.instance().evaluateArgument(it, false).getOnlyString()));
      }
      else if (call.getArguments().get(1) instanceof RAssocList assocList) {
        // For a hash only the key texts are kept and the mapped integers are ignored, e.g.
        // `{active: 0, archived: 1}` gives "active" and "archived".
        enums.put(key, ContainerUtil.mapNotNull(assocList.getAssocElements(), RAssoc::getKeyText));
      }
    }
    // keyword arguments: enum definitions and options
    for (RAssoc assoc : ContainerUtil.filterIsInstance(call.getArguments(), RAssoc.class)) {
      final @Nullable RPsiElement element = assoc.getKey();
      final String key = RubyCallTypesService.instance().evaluateArgument(element, false).getOnlyString();
      // Keys that are empty or do not evaluate to a string are skipped.
      if (Strings.isEmpty(key)) continue;
      final RPsiElement value = assoc.getValue();
      if (key.equals("_scopes") || (key.equals("scopes") && is7OrHigher)) {
        // Scopes are turned off only by the literal pseudo-constant `false`; any other value, such
        // as a variable, keeps them on.
        scopes = !(value instanceof RPseudoConstant) || !"false".equals(value.getText());
      }
      else if (key.equals("_prefix") || (key.equals("prefix") && is7OrHigher)) {
        // Prefixing is off only for a pseudo-constant other than `true` (for example `false` or
        // `nil`); the prefix text comes from a string or symbol value, and when it is null process
        // falls back to the enum name.
        prefixed = !(value instanceof RPseudoConstant) || "true".equals(value.getText());
        prefix = evaluateStringOrSymbolElement(value);
      }
      else if (key.equals("_suffix") || (key.equals("suffix") && is7OrHigher)) {
        // Same rule as the prefix: on unless a non-`true` pseudo-constant, with the text taken
        // from a string or symbol value.
        suffixed = !(value instanceof RPseudoConstant) || "true".equals(value.getText());
        suffix = evaluateStringOrSymbolElement(value);
      }
      else {
        // Any other key names an enum such as `status: {...}` or `status: [...]`; the value is
        // evaluated to a hash or array and its keys or items become value names, empties removed.
        // Other value shapes add nothing.
        final StringValue result = getStringRepresentation(value);
        if (result instanceof StringValueHash stringValueHash) {
          final Map<StringValue, StringValue> map = stringValueHash.getStringValueMap();
          enums.put(key, map.keySet().stream().map(StringValue::getOnlyString).filter(Strings::isNotEmpty).collect(Collectors.toList()));
        }
        else if (result instanceof StringValueArray) {
          final List<StringValue> list = ((StringValueArray)result).getStringValueList();
          enums.put(key, list.stream().map(StringValue::getOnlyString).filter(Strings::isNotEmpty).collect(Collectors.toList()));
        }
      }
    }
    return new MyData(enums, scopes, prefixed, prefix, suffixed, suffix);
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    // Accepts `enum :name, [..] or {..}, opts...` where everything after the second argument is a
    // keyword pair, or a call whose arguments are all keyword pairs; `enum :status` alone fails
    // because it has fewer than two arguments.
    final List<RPsiElement> arguments = call.getArguments();
    // Without this check an empty argument list would pass the all-keyword test at the end.
    if (arguments.isEmpty()) return false;
    final PsiElement firstArgument = getFirstItem(arguments);
    if (RubyPsiUtil.isSimpleStringOrSymbol(firstArgument)) {
      return arguments.size() >= 2 && (arguments.get(1) instanceof RArray || arguments.get(1) instanceof RAssocList) &&
             ContainerUtil.all(ContainerUtil.subList(arguments, 2), RAssoc.class::isInstance);
    }
    return ContainerUtil.and(call.getArguments(), RAssoc.class::isInstance);
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor, @NotNull Symbol parent, @NotNull RCall call, @Nullable PsiElement invocationPoint) {
    final Project project = parent.getProject();
    // Parsed enum data for this call type, as produced by getCallData.
    final MyData data = call.getData(this);
    // Symbols are collected first and only then handed to the processor, which may stop the run
    // early.
    final List<Symbol> symbols = new ArrayList<>();
    for (Map.Entry<String, Collection<String>> entry : data.myEnums.entrySet()) {
      final String key = entry.getKey();
      // On the class side the enum name yields one pluralized accessor (via StringUtil.pluralize)
      // typed as an array of symbols.
      if (parent instanceof SingletonClassSymbol) {
        final RType arrayType = RTypeFactory.createArrayType(project, createSymbolType(project));
        symbols.add(createSymbol(new MyPsiElement(call, StringUtil.pluralize(key), key, SINGLETON_METHOD_ICON), parent, arrayType));
      }
      else {
        // On the instance side the enum name yields a getter typed as a symbol.
        symbols.add(createSymbol(new MyPsiElement(call, key, key, INSTANCE_METHOD_ICON), parent, createSymbolType(project)));
      }
      for (String value : entry.getValue()) {
        // Example: `enum category: [:primary], _prefix: :cat, _suffix: true` with a null suffix
        // gives "cat_primary_category"; with no options the name is just "primary", because
        // joinName drops null parts.
        final String name = joinName(data.myPrefixed ? coalesce(data.myPrefix, key) : null, value, data.mySuffixed ? coalesce(data.mySuffix, key) : null);
        // scope
        if ((parent instanceof SingletonClassSymbol) && data.myScopes) {
          final RType relationType = createActiveRecordRelationType(parent, invocationPoint);
          symbols.add(createSymbol(new MyPsiElement(call, name, value, SINGLETON_METHOD_ICON), parent, relationType));
          symbols.add(createSymbol(new MyPsiElement(call, "not_" + name, value, SINGLETON_METHOD_ICON), parent, relationType));
        }
        // check state method `#<state>?`
        // bang methods such as `#<state>!`
        if (!(parent instanceof SingletonClassSymbol)) {
          final RType boolType = RTypeFactory.createBoolType(project);
          symbols.add(createSymbol(new MyPsiElement(call, name + "?", value, INSTANCE_METHOD_ICON), parent, boolType));
          symbols.add(createSymbol(new MyPsiElement(call, name + "!", value, INSTANCE_METHOD_ICON), parent, boolType));
        }
      }
    }
    for (Symbol symbol : symbols) {
      // A processor returning false stops the walk, and false is passed back to the caller.
      if (!processor.process(symbol)) return false;
    }
    return true;
  }

  private static @NotNull Symbol createSymbol(@NotNull PsiNamedElement declaration, @NotNull Symbol parent, @NotNull RType returnType) {
    // Each symbol gets the INSTANCE_METHOD kind and an empty parameter list; its name is the
    // declaration's name.
    return new RTypedSyntheticSymbol(declaration.getProject(), declaration.getName(), INSTANCE_METHOD, parent, returnType, Collections.emptyList(), declaration);
  }

  /**
   * Visits symbols, hash keys and string literals in the tree. A false return from the processor
   * only skips that node's children, while sibling nodes are still visited.
   */
  private static void processEnumValues(@NotNull PsiElement element, @NotNull Processor<? super RPsiElement> processor) {
    element.accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRSymbol(@NotNull RSymbol symbol) {
        if (processor.process(symbol)) super.visitRSymbol(symbol);
      }

      @Override
      public void visitRAssocKey(@NotNull RAssocKey assocKey) {
        if (processor.process(assocKey)) super.visitRAssocKey(assocKey);
      }

      @Override
      public void visitRStringLiteral(@NotNull RStringLiteral stringLiteral) {
        if (processor.process(stringLiteral)) super.visitRStringLiteral(stringLiteral);
      }
    });
  }

  /**
   * Join the given name components into a single string, ignoring empty components.
   * Examples:
   * <ul>
   *   <li>A = joinName({@code "a"}, {@code "b"}) -> {@code "a_b"}</li>
   *   <li>B = joinName({@code null}, {@code "b"}) -> {@code "b"}</li>
   *   <li>C = joinName({@code "a"}, {@code null}) -> {@code "a"}</li>
   * </ul>
   *
   * @param components the components to join together
   * @return the joined string
   */
  static @NotNull String joinName(String @NotNull ... components) {
    // Null and empty parts are filtered out before joining, so joinName(null, "b", null) returns
    // "b".
    return Stream.of(components).filter(StringUtil::isNotEmpty).collect(Collectors.joining("_"));
  }

  /**
   * Parsed result of one enum call; the map is copied into a new MultiMap, so later changes to the
   * caller's map are not seen here.
   */
  public static final class MyData {
    final MultiMap<String, String> myEnums;
    final boolean myScopes;
    final boolean myPrefixed;
    final @Nullable String myPrefix;
    final boolean mySuffixed;
    final @Nullable String mySuffix;

    MyData(@NotNull MultiMap<String, String> enums, boolean scopes, boolean prefixed, @Nullable String prefix, boolean suffixed, @Nullable String suffix) {
      myEnums = new MultiMap<>(enums);
      myScopes = scopes;
      myPrefixed = prefixed;
      myPrefix = prefix;
      mySuffixed = suffixed;
      mySuffix = suffix;
    }

    @Override
    public String toString() {
      return "MyData{" +
             "myEnums=" + myEnums +
             ", myScopes=" + myScopes +
             ", myPrefixed=" + myPrefixed +
             ", myPrefix='" + myPrefix + '\'' +
             ", mySuffixed=" + mySuffixed +
             ", mySuffix='" + mySuffix + '\'' +
             '}';
    }

    /**
     * Compares all six fields, and hashCode below mixes the same six, so equal data hash alike.
     */
    @Override
    public boolean equals(@Nullable Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      MyData myData = (MyData)o;
      return myEnums.equals(myData.myEnums) &&
             myScopes == myData.myScopes &&
             myPrefixed == myData.myPrefixed &&
             Objects.equals(myPrefix, myData.myPrefix) &&
             mySuffixed == myData.mySuffixed &&
             Objects.equals(mySuffix, myData.mySuffix);
    }

    @Override
    public int hashCode() {
      int result = myEnums.hashCode();
      result = 31 * result + Boolean.hashCode(myScopes);
      result = 31 * result + Boolean.hashCode(myPrefixed);
      result = 31 * result + Objects.hashCode(myPrefix);
      result = 31 * result + Boolean.hashCode(mySuffixed);
      result = 31 * result + Objects.hashCode(mySuffix);
      return result;
    }
  }

  private static final class MyPsiElement extends ArgumentFakePsiElement {
    private final String myNavigationElementName;
    private final Icon myIcon;

    private MyPsiElement(@NotNull RCall call, @NotNull String name, @NotNull String navigationElementName, @NotNull Icon icon) {
      super(call, name);
      myNavigationElementName = navigationElementName;
      myIcon = icon;
    }

    @Override
    public boolean equals(@Nullable Object o) {
      if (this == o) return true;
      if (!super.equals(o)) return false;
      MyPsiElement that = (MyPsiElement)o;
      // Two elements with the same method name still differ when their source name or icon
      // differs.
      return myNavigationElementName.equals(that.myNavigationElementName) &&
             myIcon.equals(that.myIcon);
    }

    /**
     * Searches in order: the first positional argument, the key of a sole hash-valued keyword
     * argument, the elements of a positional hash, then every keyword argument scanned
     * recursively. Null is returned when nothing matches.
     */
    @Override
    public @Nullable PsiElement getNameIdentifier() {
      final Ref<PsiElement> elementRef = new Ref<>();

      final RPsiElement firstArgument = getFirstItem(getCall().getArguments());
      if (RubyPsiUtil.isSimpleStringOrSymbol(firstArgument)) {
        final String key = RubyCallTypesService.instance().evaluateArgument(firstArgument, false).getOnlyString();
        // Matches the enum name itself in the positional form, e.g. `:status` for the `status`
        // getter.
        if (myNavigationElementName.equals(key)) return firstArgument;
      }

      final List<RAssoc> assocArguments = new ArrayList<>();
      // Old single-definition form `enum status: {active: 0}`: the key names the enum and its
      // pairs hold the values.
      if (getOnlyItem(getCall().getArguments()) instanceof RAssoc assoc && assoc.getValue() instanceof RAssocList assocList) {
        if (myNavigationElementName.equals(assoc.getKeyText())) return assoc.getKey();
        assocArguments.addAll(assocList.getAssocElements());
      }
      if (getCall().getArguments().size() > 1 && getCall().getArguments().get(1) instanceof RAssocList assocList) {
        assocArguments.addAll(assocList.getAssocElements());
      }
      // Keyword arguments are added even when one was already collected above; repeated scanning
      // does not change the result, since only the first match is kept.
      assocArguments.addAll(ContainerUtil.filterIsInstance(getCall().getArguments(), RAssoc.class));
      for (RAssoc assoc : assocArguments) {
        processEnumValues(assoc, element -> {
          final String key = RubyCallTypesService.instance().evaluateArgument(element, false).getOnlyString();
          if (myNavigationElementName.equals(key)) {
            // setIfNull keeps the earliest match, because the loop still scans later keyword
            // arguments after a hit.
            elementRef.setIfNull(element);
            return false;
          }
          return true;
        });
      }
      return elementRef.get();
    }

    @Override
    public @Nullable String getTypeName() {
      // Presentation type label, read from the resource bundle.
      return RBundle.message("rails.activeRecord.presentation.enum.type");
    }

    @Override
    public @Nullable Icon getIcon() {
      return myIcon;
    }

    @Override
    public int hashCode() {
      // Mixes in the same extra fields as equals, keeping the two consistent.
      int result = super.hashCode();
      result = 31 * result + myNavigationElementName.hashCode();
      result = 31 * result + myIcon.hashCode();
      return result;
    }
  }
}
