/*
 * Checks how YAML text fed to the dynamic extensions loader ends up in the dynamic extensions
 * manager. Nested module keys form a qualified name, so Foo then Bar gives Foo::Bar. Instance
 * methods are stored under that name, and class methods under its $$SINGLETON$$ child. A
 * method_types entry is looked up by the bare method name. Each test boots the application and
 * registers the manager service before the loader runs, because the lookups below go through that
 * service.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.util.Pair;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RSymbolBasedTypeComputable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Dynamic members read from YAML are registered under their module, class methods under its singleton. */
class YamlDynamicExtensionsLoaderTest {
  @Test
  void dynamicMembersAreRegisteredUnderTheirModule() {
    // Both tests run this setup, and either may run first, so the registration is guarded by
    // hasService.
    ApplicationImpl.boot();
    ComponentManagerImpl app = (ComponentManagerImpl)ApplicationManager.getApplication();
    if (!app.hasService(RubyDynamicExtensionsManager.class.getName())) {
      app.registerService(null, RubyDynamicExtensionsManager.class.getName());
    }
    RubyDynamicExtensionsManager manager = RubyDynamicExtensionsManager.getInstance();
    // Instance methods are a comma list. Class methods carry a target, which becomes each method's
    // resolve target.
    YamlDynamicExtensionsLoader.getInstance().loadForTests("""
      dynamic_members:
        Foo:
          Bar:
            instance_methods: baz, qux
            class_methods:
              methods: make
              target: Foo::Bar.build
      """);

    DynamicMethodList instanceMethods = manager.getDynamicMethods(FQN.Builder.fromString("Foo::Bar"));
    // Order follows the YAML list: baz, then qux.
    assertEquals(List.of("baz", "qux"), instanceMethods.getMethods().stream().map(DynamicMethod::getName).toList());
    assertEquals(Type.INSTANCE_METHOD, instanceMethods.getMethods().get(0).getType());

    // Class methods are kept apart from instance methods, under the singleton name built from
    // Foo::Bar.
    DynamicMethod make = manager.getDynamicMethods(FQN.Builder.fromString("Foo::Bar::$$SINGLETON$$")).getMethods().get(0);
    assertEquals(Type.CLASS_METHOD, make.getType());
    assertEquals("Foo::Bar.build", make.getResolveTarget().getQualifiedName());
    // The outer key Foo only groups its children, so it holds no method list of its own and the
    // lookup gives null.
    assertNull(manager.getDynamicMethods(FQN.Builder.fromString("Foo")));
  }

  @Test
  void aMethodKeyMappedToAListOfTypesGivesAUnionForThatMethod() {
    ApplicationImpl.boot();
    ComponentManagerImpl app = (ComponentManagerImpl)ApplicationManager.getApplication();
    if (!app.hasService(RubyDynamicExtensionsManager.class.getName())) {
      app.registerService(null, RubyDynamicExtensionsManager.class.getName());
    }
    YamlDynamicExtensionsLoader.getInstance().loadForTests("""
      method_types:
        Quux:
          corge: [String, Integer]
      """);

    // The types list is keyed by the method name alone. Each pair's first names the owner and
    // method as Quux.corge.
    List<Pair<String, RSymbolBasedTypeComputable>> types = RubyDynamicExtensionsManager.getInstance().getIdentifierSymbolTypes("corge");
    assertNotNull(types);
    // The two types String and Integer yield a single entry for corge, not one per type.
    assertEquals(List.of("Quux.corge"), types.stream().map(pair -> pair.first).toList());
  }
}
