/*
 * Reads YAML files found under the built-in script folders and registers their contents with the
 * shared dynamic extensions manager. The constructor fetches the manager and runs init. Init walks
 * each folder recursively and passes every .yaml or .yml file to load. Load parses the file into a
 * map and hands it to four section loaders: dynamic members, method return types, block variable
 * types and class types. Nested map keys build up a "::"-joined path, while keys containing a
 * space are read as gem or Rails-version conditions. loadForTests sends raw text down the same
 * path.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsTypeUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.OrSymbolTypeComputable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RSymbolBasedTypeComputable;

@Service
public final class YamlDynamicExtensionsLoader {
  private static final Logger LOG = Logger.getInstance(YamlDynamicExtensionsLoader.class);

  /**
   * Set only after every folder has been walked, so init does its work once per instance.
   */
  private boolean myInitialized;

  private final RubyDynamicExtensionsManager myManager;

  public YamlDynamicExtensionsLoader() {
    // The manager must be assigned before init, because each section loader writes into it.
    myManager = RubyDynamicExtensionsManager.getInstance();
    init();
  }

  public static YamlDynamicExtensionsLoader getInstance() {
    return ApplicationManager.getApplication().getService(YamlDynamicExtensionsLoader.class);
  }

  private void init() {
    if (myInitialized) return;
    for (String rootPath : RubyUtil.getBuiltinScriptFolders()) {
      File root = new File(rootPath);
      if (root.exists() && root.isDirectory()) {
        // The visitor always returns true, so traversal continues past every entry; directories
        // are passed through and only files with a YAML suffix are loaded.
        FileUtil.processFilesRecursively(root, file -> {
          if (!file.isDirectory()) {
            String path = file.getPath();
            if (path.endsWith(".yaml") || path.endsWith(".yml")) {
              load(file);
            }
          }
          return true;
        });
      }
    }
    myInitialized = true;
  }

  private void load(File file) {
    Object map = loadYaml(file);
    if (map == null) {
      return;
    }

    loadFromMap(map);
  }

  /**
   * Each loader reads its own top-level key and does nothing when that key is absent, so a file
   * may hold any subset of the sections.
   */
  private void loadFromMap(Object map) {
    loadDynamicMembers(map);
    loadMethodReturnTypes(map);
    loadBlockVariableTypes(map);
    loadClassTypes(map);
  }

  private void loadClassTypes(Object map) {
    Object types = get(map, "class_types");
    if (types instanceof Map) {
      for (Object key : ((Map<?, ?>)types).keySet()) {
        Object value = ((Map<?, ?>)types).get(key);
        if (value instanceof String) {
          String strValue = value.toString();
          String strKey = key.toString();
          // Two marker strings are recognized: ":recursive" and ":empty". Any other string is
          // treated as a type name to resolve.
          if (strValue.equals(":recursive")) {
            myManager.addRecursiveDynamicClassType(strKey);
          }
          else if (strValue.equals(":empty")) {
            myManager.addDynamicClassType(strKey);
          }
          else {
            myManager.addDynamicClassType(strKey, RTypeUtil.createTypeByNameComputable(strValue));
          }
        }
        else {
          // A value that is not a string is logged and skipped, and the remaining entries still
          // load.
          LOG.error("unsupported dynamic class type: " + value.getClass());
        }
      }
    }
  }

  private void loadBlockVariableTypes(Object map) {
    Object types = get(map, "block_variable_types");
    if (types instanceof Map) {
      for (Object key : ((Map<?, ?>)types).keySet()) {
        Object value = ((Map<?, ?>)types).get(key);
        if (value instanceof String) {
          myManager.addBlockVariableType(key.toString(), value.toString());
        }
        else {
          LOG.error("unsupported block variable type: " + value.getClass());
        }
      }
    }
  }

  private void loadMethodReturnTypes(Object map) {
    Object types = get(map, "method_types");
    // An absent section stops here, because the recursion only handles a String, a List or a Map.
    if (types == null) return;

    loadMethodReturnTypesRec(types, "");
  }

  private void loadMethodReturnTypesRec(Object types, String prefix) {
    if (types instanceof String) {
      String type = types.toString();
      // ":same_as_receiver" makes the method return its receiver's type rather than a named type.
      if (type.equals(":same_as_receiver")) {
        myManager.addImplicitMethodReturnComputableType(toMethodName(prefix), RTypeUtil.createReceiverTypeComputable());
      }
      else {
        myManager.addImplicitMethodReturnComputableType(toMethodName(prefix), RTypeUtil.createTypeByNameComputable(type));
      }
    }
    else if (types instanceof List) {
      loadOrType((List)types, prefix);
    }
    else if (types instanceof Map) {
      // If any key in the map contains a space, the map is read as Rails-version alternatives and
      // collapsed into one computable for the current path.
      if (hasGemDependentNodes(types)) {
        RailsTypeUtil.RailsVersionDependentTypeComputable c = loadRailsVersionTypes((Map)types);
        myManager.addImplicitMethodReturnComputableType(toMethodName(prefix), c);
      }
      else {
        for (Object key : ((Map)types).keySet()) {
          String keyString = key.toString();
          Object value = get(types, keyString);
          // A "variants" key means a union type for the current prefix, not a deeper path segment;
          // any other list value is a union type for the extended path.
          if ("variants".equals(keyString)) {
            loadOrType((List)value, prefix);
          }
          else {
            // For example, {ActiveRecord: {Base: {find: "Foo"}}} builds the prefix
            // "ActiveRecord::Base::find", which is registered as "ActiveRecord::Base.find" with
            // return type Foo.
            loadMethodReturnTypesRec(value, prefix + (!prefix.isEmpty() ? "::" : "") + keyString);
          }
        }
      }
    }
    else {
      LOG.error("unsupported method return type: " + types.getClass());
    }
  }

  /**
   * @param prefix name of method, using '::' as a separator; the last '::' is replaced with '.'
   */
  private static String toMethodName(String prefix) {
    // Only the last separator becomes a dot. For example, "A::B::m" gives i = 4, so the range 4..6
    // is replaced and the result is "A::B.m".
    int i = prefix.lastIndexOf("::");
    return StringUtil.replaceSubstring(prefix, new TextRange(i, i + 2), ".");
  }

  private static RailsTypeUtil.RailsVersionDependentTypeComputable loadRailsVersionTypes(Map types) {
    // Only the "rails 4.2" key is read, and a missing key yields a null type name. Any other
    // version keys in the map are ignored.
    Object o = get(types, "rails 4.2");
    String rails42Type = o != null ? o.toString() : null;
    return new RailsTypeUtil.RailsVersionDependentTypeComputable(rails42Type);
  }

  private void loadOrType(List types, String prefix) {
    // remove(0) changes the parsed list itself. The loop then folds left, so [A, B, C] becomes
    // Or(Or(A, B), C).
    Object first = types.remove(0);
    RSymbolBasedTypeComputable prev = RTypeUtil.createTypeByNameComputable(first.toString());
    for (Object type : types) {
      RSymbolBasedTypeComputable current = RTypeUtil.createTypeByNameComputable(type.toString());
      prev = new OrSymbolTypeComputable(prev, current);
    }
    myManager.addImplicitMethodReturnComputableType(toMethodName(prefix), prev);
  }

  private void loadDynamicMembers(Object map) {
    Object members = get(map, "dynamic_members");
    if (members == null) return;

    loadDynamicMembersRec(members, "", null);
  }

  /**
   * The dependency is carried down unchanged until a gem-conditioned level replaces it.
   */
  private void loadDynamicMembersRec(Object types, String prefix, @Nullable GemDependency dependency) {
    if (types instanceof Map) {
      Object instanceMethods = get(types, "instance_methods");
      Object classMethods = get(types, "class_methods");
      Object attrReaders = get(types, "attr_reader");
      Object attrWriters = get(types, "attr_writer");
      Object classes = get(types, "classes");
      // A map holding any of the five member keys is treated as a class leaf. All five values are
      // passed on, and loadMethods ignores the null ones because null is neither a String nor a
      // Map.
      if (instanceMethods != null || classMethods != null || attrReaders != null || attrWriters != null || classes != null) {
        loadMethods(prefix, instanceMethods, Type.INSTANCE_METHOD, dependency);
        // Class methods are registered under the class path with "::$$SINGLETON$$" appended.
        loadMethods(prefix + "::$$SINGLETON$$", classMethods, Type.CLASS_METHOD, dependency);
        loadMethods(prefix, attrReaders, Type.FIELD_READER, dependency);
        loadMethods(prefix, attrWriters, Type.FIELD_WRITER, dependency);
        loadMethods(prefix, classes, Type.CLASS, dependency);
      }
      else if (hasGemDependentNodes(types)) {
        for (Object key : ((Map)types).keySet()) {
          String keyString = key.toString();
          loadDynamicMembersRec(get(types, keyString), prefix, loadGemDependency(key));
        }
      }
      else {
        for (Object key : ((Map)types).keySet()) {
          String keyString = key.toString();
          loadDynamicMembersRec(get(types, keyString), prefix + (!prefix.isEmpty() ? "::" : "") + keyString, dependency);
        }
      }
    }
  }

  @Nullable
  private static GemDependency loadGemDependency(Object key) {
    // The key is split at the first run of whitespace, and the options are split on "&&". For
    // example, "rails >=5&&<7" gives the name "rails" and the options [">=5", "<7"].
    String[] nameAndOptions = key.toString().split("\\s+", 2);
    return GemDependency.create(nameAndOptions[0], nameAndOptions[1].split("&&"));
  }

  private void loadMethods(String prefix, Object methods, Type type, GemDependency dependency) {
    if (methods instanceof String) {
      // Names are split on commas followed by optional spaces, so "a, b,c" gives [a, b, c].
      String[] methodNames = methods.toString().split(",\\s*");
      myManager.registerDynamicMethods(prefix, type, null, dependency, methodNames);
    }
    else if (methods instanceof Map) {
      Object methodNames = get(methods, "methods");
      Object target = get(methods, "target");
      // A map with both "methods" and "target" gives one shared target to every listed name.
      // Otherwise each key is a single method name whose value is its own target.
      if (methodNames != null && target != null) {
        String[] names = methodNames.toString().split(",\\s*");
        myManager.registerDynamicMethods(prefix, type, loadTarget(target), dependency, names);
      }
      else {
        for (Object key : ((Map)methods).keySet()) {
          String keyString = key.toString();
          myManager.registerDynamicMethods(prefix, type, loadTarget(get(methods, keyString)), dependency, keyString);
        }
      }
    }
  }

  private static ResolveTargetDescriptor loadTarget(Object target) {
    if (target instanceof String) {
      return new ResolveTargetDescriptor(target.toString());
    }
    // skip non-string targets
    LOG.error("target is not supported " + target);
    return null;
  }

  private static boolean hasGemDependentNodes(Object types) {
    if (types instanceof Map) {
      for (Object key : ((Map<?, ?>)types).keySet()) {
        // One key containing a space is enough to mark the whole map as conditional.
        if (key instanceof String && key.toString().contains(" ")) {
          return true;
        }
      }
    }
    return false;
  }

  private static Map loadYaml(File file) {
    try (FileInputStream stream = new FileInputStream(file)) {
      return RubyUtil.loadYaml(stream);
    }
    catch (IOException e) {
      // On an I/O failure, null is returned so that load skips this file.
      LOG.error(e);
      return null;
    }
  }

  @TestOnly
  public void loadForTests(String text) {
    Map map = null;
    try(ByteArrayInputStream stream = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))) {
      map = RubyUtil.loadYaml(stream);
    }
    catch (IOException e) {
      LOG.error(e);
    }

    if (map == null) {
      return;
    }

    loadFromMap(map);
  }

  @Nullable
  private static Object get(Object map, String key) {
    // Callers can probe any parsed value, because a non-map yields null instead of failing.
    return map instanceof Map ? ((Map)map).get(key) : null;
  }
}
