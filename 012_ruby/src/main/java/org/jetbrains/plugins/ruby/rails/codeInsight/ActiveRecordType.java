/*
 * Supplies type information and completion for Rails model classes: resolving members, building
 * synthetic dynamic finder methods such as find_by_<column>, picking completion groups, and
 * mapping migration column types to Ruby types. getMemberForName tries real members first and
 * falls back to a DynamicFinder when the name starts with a finder prefix. processMembersForPrefix
 * adds completion names built from migration columns, which FindByCompletionPrefix parses and
 * checks. The name-to-group table is cleared at the start of each member lookup, rebuilt lazily by
 * getGroupForMember, and copied into derived instances by createThis. The finder prefixes on offer
 * depend on the Rails version and on which ActiveRecord constants exist in the project.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsModelSymbol;
import org.jetbrains.plugins.ruby.rails.database.MigrationField;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDynamicType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyConstantDeclarationFqnIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.StructNewCallTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public final class ActiveRecordType extends RDynamicType {
  /**
   * Column type names understood by createTypeByDataType; any other non-null type name maps to the
   * empty type there.
   */
  public static final Set<String> COLUMN_TYPES =
    new TreeSet<>(Set.of("bigint", "binary", "boolean", "date", "datetime", "decimal",
                                                     "float", "integer", "json", "jsonb", "numeric",
                                                     "string", "text", "time", "timestamp", "uuid",
                                                     "point"));

  /**
   * Maps a method name to the completion group it gets when the member also has the registered
   * symbol type. An empty map means "not built yet", so getGroupForMember refills it from
   * buildGroupsTable.
   */
  @NotNull
  private final Map<String, GroupBySymbolType> myNameWithType2GroupTable = new HashMap<>();

  @NonNls private static final String FIND_ALL_BY = "find_all_by_";
  @NonNls public static final String  FIND_BY     = "find_by_";

  private ActiveRecordType(@NotNull final Symbol symbol) {
    super(symbol);
  }

  @Override
  public void processMembers(@NotNull final Predicate<? super Symbol> filter,
                             @Nullable final PsiElement invocationPoint,
                             @NotNull final Consumer<? super Symbol> consumer) {
    // Clearing here makes the next getGroupForMember call rebuild the table.
    myNameWithType2GroupTable.clear();
    super.processMembers(filter, invocationPoint, consumer);
  }

  @Override
  public Symbol getMemberForName(@NotNull @NonNls final String name,
                                 @NotNull final Predicate<? super Symbol> filter,
                                 final PsiElement invocationPoint) {
    myNameWithType2GroupTable.clear();
    // A lookup of "save" resolves to save_with_validation when that member exists, and only
    // otherwise to save itself.
    if (name.equals("save")) { //use alias with validation
      final Symbol result = super.getMemberForName("save_with_validation", filter, invocationPoint);
      if (result != null) {
        return result;
      }
    }
    final Symbol result = super.getMemberForName(name, filter, invocationPoint);
    if (result != null) {
      return result;
    }

    final Project project = getSymbol().getProject();
    // Dynamic finders are made only for class-level lookups; the origin symbol is the model class,
    // so find_by_name yields the model type and find_all_by_name an array of it.
    if (getFindByPrefix(name) != null && getSymbol() instanceof SingletonClassSymbol singletonClassSymbol) {
      final Symbol symbol = singletonClassSymbol.getOriginSymbol();
      final ActiveRecordType activeRecordType = createActiveRecordType(symbol);
      final RType symbolType;
      // If createActiveRecordType returns null, the array's element type falls back to the empty
      // type instead of null.
      if (name.startsWith(FIND_ALL_BY)) {
        // test for activeRecordType != null not forgetting, that RType of the activeRecordType will be null in several last lines of the method
        symbolType = RTypeFactory.createArrayType(project, ObjectUtils.coalesce(activeRecordType, REmptyType.INSTANCE));
      }
      else symbolType = activeRecordType;

      final FindByCompletionPrefix completionPrefix = new FindByCompletionPrefix();

      // With null fields the columns are split but never checked, so find_by_name_and_age gives
      // columns [name, age] and the finder takes arguments name, age and options.
      completionPrefix.parsePrefix(name, null);

      // The finder's declaration points at ActiveRecord::Base's method_missing when that is found;
      // otherwise it stays null.
      final Symbol methodMissing = SymbolUtil.getMethodMissing(project, "ActiveRecord::Base", ContextImpl.CLASS_PRIVATE);
      PsiElement declaration = ObjectUtils.doIfNotNull(methodMissing, methodSymbol -> methodSymbol.getPsiElement());

      final RTypedSyntheticSymbol
        dynFinder = new DynamicFinder(project, name, Type.INSTANCE_METHOD, getSymbol(), ObjectUtils.coalesce(symbolType, REmptyType.INSTANCE),
                                       completionPrefix.myColumnsInPrefix, declaration);
      // The synthetic symbol still has to pass the caller's filter, as a real member would.
      return filter.test(dynFinder) ? dynFinder : null;
    }

    return null;
  }

  @NotNull
  @Override
  protected <T extends RSymbolTypeImpl> T createThis(@Nullable final T initialObject, @NotNull final Symbol symbol) {
    // A new ActiveRecordType is made when no initial object is given, so the copy keeps this
    // subclass; the cast relies on super returning that object. The group table is copied
    // afterwards.
    final ActiveRecordType created = (ActiveRecordType)super.createThis(initialObject == null ? new ActiveRecordType(symbol) : initialObject, symbol);
    created.myNameWithType2GroupTable.putAll(myNameWithType2GroupTable);
    return (T)created;
  }

  @Nullable
  private String getFindByPrefix(String name) {
    // Returns the first prefix in the order that getFinderPrefixes lists them.
    for (String prefix : getFinderPrefixes()) {
      if(name.startsWith(prefix)) return prefix;
    }
    return null;
  }

  private List<String> getFinderPrefixes() {
    Project project = getSymbol().getProject();
    final Symbol deprecatedFinderFound =
      SymbolUtil.findConstantByFQN(project, Type.MODULE, FQN.of("ActiveRecord::DynamicMatchers::DeprecatedFinder"), null);
    // On Rails 4.0 or higher, without the DeprecatedFinder module, find_by_ is the only dynamic
    // finder prefix.
    if(RailsUtil.isRails40OrHigher(getSymbol().getModule()) && deprecatedFinderFound == null) {
      return Collections.singletonList(FIND_BY);
    }

    List<@NonNls String> prefixes = new ArrayList<>(ourFindByPrefixes);

    // When DeprecatedFinder exists, both extra prefixes are added and the two matcher-class
    // lookups below are skipped.
    if(deprecatedFinderFound != null) {
      prefixes.add("find_last_by_");
      prefixes.add("scoped_by_");
      return prefixes;
    }

    // Otherwise each extra prefix is added only if its matcher class is found.
    final Symbol finderMatchFound =
      SymbolUtil.findConstantByFQN(project, Type.CLASS, FQN.of("ActiveRecord::DynamicFinderMatch"), null);
    if(finderMatchFound != null) {
      prefixes.add("find_last_by_");
    }

    final Symbol dynScopeMatchFound =
      SymbolUtil.findConstantByFQN(project, Type.CLASS, FQN.of("ActiveRecord::DynamicScopeMatch"), null);
    if(dynScopeMatchFound != null) {
      prefixes.add("scoped_by_");
    }

    return prefixes;
  }

  @Override
  public void processMembersForPrefix(@NotNull String prefix,
                                      @NotNull Predicate<? super Symbol> filter,
                                      @Nullable PsiElement invocationPoint,
                                      @NotNull Consumer<? super Symbol> consumer) {
    myNameWithType2GroupTable.clear();
    // Regular members are reported first; the finder names built from columns follow.
    processMembers(filter, invocationPoint, consumer);

    final Collection<MigrationField> fields = getMigrationFields();
    // Without migration fields (declaration not a class, or no module), only the regular members
    // are offered.
    if (fields == null) return;

    Project project = getSymbol().getProject();

    final FindByCompletionPrefix completionPrefix = new FindByCompletionPrefix();
    completionPrefix.parsePrefix(prefix, fields);

    for (MigrationField field : fields) {
      final String fieldName = field.getName();
      // id is never offered, and neither is any column already named in the typed prefix.
      if (fieldName == null ||
          fieldName.equals("id") ||
          completionPrefix.getColumnsInPrefix().contains(fieldName)) continue;
      // Example with columns name and age, typed "find_by_name_and_a": columns [name, a], "name"
      // is valid, so the prefix list is ["find_by_name_and_"] and only find_by_name_and_age is
      // produced.
      for (String fieldPrefix: completionPrefix.getPrefixesForField()) {
        final String name = fieldPrefix + fieldName;
        consumer.accept(new SymbolImpl(project, name, Type.CLASS_METHOD, getSymbol()));
      }
    }

    // The finder made of the valid leading columns alone is offered as well, e.g. "find_by_name".
    // For a bare "find_by_" this is "find_by_" itself.
    String prefixOfCompleteColumns = completionPrefix.getPrefixOfCompleteColumns();
    if(prefixOfCompleteColumns!=null && !prefixOfCompleteColumns.isEmpty()) {
      consumer.accept(new SymbolImpl(project, prefixOfCompleteColumns, Type.CLASS_METHOD, getSymbol()));
    }
  }

    @Nullable
  private Collection<MigrationField> getMigrationFields() {
    // Only a class declaration can carry migration fields.
    final PsiElement declaration = getSymbol().getPsiElement();
    if (!(declaration instanceof RClass)) {
      return null;
    }

    final Module module = ModuleUtilCore.findModuleForPsiElement(declaration);
    if (module == null) {
      return null;
    }

    return ActiveRecordModel.getFields(module, (RClass)declaration);
  }

  /**
   * Splits a finder name into its prefix and the column names separated by "_and_", and records
   * how many leading columns are real fields.
   */
  private class FindByCompletionPrefix {
    @NotNull private final List<String> myColumnsInPrefix = new ArrayList<>();
    /**
     * Number of leading columns that matched a field name before the first miss.
     */
    private int myCompleteColumnsInPrefix = 0;
    /**
     * Finder prefix plus the valid leading columns joined by "_and_". It stays null until
     * validateColumns runs, that is, when no fields were given or no prefix matched.
     */
    private String   myPrefixOfCompleteColumns = null;
    private String myFindByPrefix;
    @NonNls private static final String AND_INFIX = "_and_";

    public void parsePrefix(String name, @Nullable Collection<MigrationField> fields) {
      myFindByPrefix = getFindByPrefix(name);
      if (myFindByPrefix != null) {
        String rest = name.substring(myFindByPrefix.length());
        // An empty rest leaves the list empty. Otherwise the part after the last "_and_" is always
        // added, even when empty: "find_by_name_and_" gives [name, ""].
        if(!rest.isEmpty()) {
          int cur;
          while ((cur = rest.indexOf(AND_INFIX)) >= 0) {
            myColumnsInPrefix.add(rest.substring(0, cur));
            rest = rest.substring(cur + AND_INFIX.length());
          }
          myColumnsInPrefix.add(rest);
        }

        if (fields != null) {
          validateColumns(fields);
        }
      }
    }

    public String getPrefixOfCompleteColumns() {
      return myPrefixOfCompleteColumns;
    }

    public List<String> getPrefixesForField() {
      if (myPrefixOfCompleteColumns != null) {
        // Once one column is complete, the next field name has to follow an "_and_".
        if (myCompleteColumnsInPrefix > 0)
          return Collections.singletonList(myPrefixOfCompleteColumns + AND_INFIX);
        else
          return Collections.singletonList(myPrefixOfCompleteColumns);
      }
      // If no finder prefix was recognized, each field is offered under every current finder
      // prefix.
      return getFinderPrefixes();
    }

    private void validateColumns(Collection<MigrationField> fields) {
      // Stops at the first column that is not a field, so later columns, even valid ones, are left
      // out of the count and the prefix.
      myPrefixOfCompleteColumns = myFindByPrefix;
      for (String col : myColumnsInPrefix) {
        if (!isCorrectColumn(fields, col))
          return;
        if(myCompleteColumnsInPrefix>0)
          myPrefixOfCompleteColumns += AND_INFIX;
        myPrefixOfCompleteColumns += col;
        myCompleteColumnsInPrefix++;
      }
    }

    private static boolean isCorrectColumn(Collection<MigrationField> fields, String col) {
      for (MigrationField field : fields) {
        // Exact, case-sensitive match on the field name.
        if (col.equals(field.getName()))
          return true;
      }
      return false;
    }

    @NotNull
    public List<String> getColumnsInPrefix() {
      return myColumnsInPrefix;
    }
  }

  /**
   * Base prefixes, extended by getFinderPrefixes unless only find_by_ applies.
   */
  @NonNls
  private static final List<@NonNls String> ourFindByPrefixes = Arrays.asList("find_by_",
                                                                                 "find_all_by_",
                                                                                 "find_or_initialize_by_",
                                                                                 "find_or_create_by_");


  @NotNull
  @Override
  public RubyCompletionGrouping getGroupForMember(@NotNull final Symbol member) {
    // The table is cleared by every member lookup, so it is rebuilt here on demand.
    if (myNameWithType2GroupTable.isEmpty()) {
      buildGroupsTable();
    }
    final String name = member.getName();
    if (name != null) {
      final GroupBySymbolType groupBySymbolType = myNameWithType2GroupTable.get(name);
      // A table entry applies only when the member's type equals the registered type, which is
      // always INSTANCE_METHOD here.
      final RubyCompletionGrouping group = groupBySymbolType == null ? null : groupBySymbolType.getGroup(member);
      if (group != null) {
        return group;
      }
      // save and every name with a finder prefix are ranked as important even without a table
      // entry.
      if (name.equals("save") || getFindByPrefix(name) != null) {
        return RubyCompletionGrouping.RAILS_IMPORTANT_METHOD;
      }
    }
    if (member.getType() == Type.FIELD_READER || member.getType() == Type.FIELD_WRITER) {
      return RubyCompletionGrouping.INSTANCE_FIELDS;
    }
    return super.getGroupForMember(member);
  }

  private void buildGroupsTable() {
    for (@NonNls String finder : RailsTypeProvider.ACTIVE_RECORD_FINDERS) {
      myNameWithType2GroupTable.put(finder, new GroupBySymbolType(RubyCompletionGrouping.RAILS_IMPORTANT_METHOD, Type.INSTANCE_METHOD));
    }
  }

  @Nullable
  public static ActiveRecordType createActiveRecordType(@Nullable final Symbol symbol) {
    // Returns null when the model symbol cannot be created; otherwise wraps it in a new
    // ActiveRecordType.
    return ObjectUtils.doIfNotNull(RailsModelSymbol.createModelSymbol(symbol), modelSymbol -> new ActiveRecordType(modelSymbol));
  }

  private static class GroupBySymbolType {
    private final RubyCompletionGrouping myGroup;
    private final Type                   myType;

    GroupBySymbolType(final RubyCompletionGrouping group, final Type type) {
      myGroup = group;
      myType = type;
    }

    @Nullable
    public RubyCompletionGrouping getGroup(final Symbol symbol) {
      // A symbol of any other type gets null, so the caller falls through to its other rules.
      return symbol.getType() == myType ? myGroup : null;
    }
  }

  public static class DynamicFinder extends RTypedSyntheticSymbol {
    public DynamicFinder(Project project,
                         @Nullable String name,
                         Type type,
                         @Nullable Symbol parent,
                         @NotNull RType returnType,
                         @NotNull List<String> columns,
                         @Nullable PsiElement declaration) {
      // The arguments are one simple parameter per column, then a trailing options hash.
      super(project, name, type, parent, returnType, createArgumentInfos(columns), declaration);
    }

    private static List<ArgumentInfo> createArgumentInfos(List<String> columns) {
      List<ArgumentInfo> result = new ArrayList<>();
      for (String column : columns) {
        result.add(new ArgumentInfo(column, ArgumentInfo.Type.SIMPLE));
      }
      result.add(new ArgumentInfo("options", ArgumentInfo.Type.HASH));
      return result;
    }
  }

  @NotNull
  public static RType createTypeByDataType(@NotNull Project project, @Nullable String type) {
    // An unknown non-null type gives the empty type at once; a null type skips every branch and
    // also ends as the empty type.
    if (type != null && !COLUMN_TYPES.contains(type)) {
      return REmptyType.INSTANCE;
    }

    if (type != null) {
      if (type.equals("bigint") || type.equals("integer")) {
        return RTypeFactory.createIntType(project);
      }
      else if (type.equals("binary") || type.equals("string") || type.equals("text") || type.equals("uuid")) {
        return RTypeFactory.createStringType(project);
      }
      else if (type.equals("boolean")) {
        return RTypeFactory.createBoolType(project);
      }
      else if (type.equals("date")) {
        return RTypeFactory.createTypeByFQN(project, "Date");
      }
      else if (type.equals("datetime") || type.equals("time") || type.equals("timestamp")) {
        return RTypeFactory.createTypeByFQN(project, "ActiveSupport::TimeWithZone");
      }
      else if (type.equals("decimal") || type.equals("numeric")) {
        return RTypeFactory.createTypeByFQN(project, "BigDecimal");
      }
      else if (type.equals("float")) {
        return RTypeFactory.createFloatType(project);
      }
      else if (type.equals("point")) {
        // If the Point struct cannot be resolved, this falls through to the empty type below.
        RType activeRecordPoint = getActiveRecordPointType(project);
        if (activeRecordPoint != null) {
          return activeRecordPoint;
        }
      }
    }

    return REmptyType.INSTANCE;
  }

  @Nullable
  private static RType getActiveRecordPointType(@NotNull Project project) {
    // Looks up the ActiveRecord::Point constant declaration across all scopes; the cast assumes
    // the index returns an RConstant.
    RConstant constant = (RConstant)RubyConstantDeclarationFqnIndex.getInstance().findElement(
      project, GlobalSearchScope.allScope(project), "ActiveRecord::Point");
    if (constant == null) {
      return null;
    }

    // The struct is taken from the first call stub in the constant's enclosing container, which
    // must be a Struct.new-style call.
    PsiElement parent = PsiTreeUtil.getStubOrPsiParentOfType(constant, RContainer.class);
    RCall call = PsiTreeUtil.getStubChildOfType(parent, RCall.class);
    if (call == null || !(call.getCallType() instanceof StructNewCallTypeImpl)) {
      return null;
    }

    // The first FQN in the struct call's data names the class; it is turned into its non-singleton
    // form before the lookup.
    FQN fqn = ContainerUtil.getFirstItem(call.getData(((StructNewCallTypeImpl)call.getCallType())));
    if (fqn == null) {
      return null;
    }

    Symbol symbol = SymbolUtil.findConstantByFQN(project, RObjectClass.makeNonSingletonClassFqn(fqn), null);
    if (symbol != null) {
      return new RSymbolTypeImpl(symbol);
    }

    return null;
  }
}
