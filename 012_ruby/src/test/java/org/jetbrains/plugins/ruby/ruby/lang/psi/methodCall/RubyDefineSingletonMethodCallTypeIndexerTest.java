/*
 * Runs RubyDefineSingletonMethodCallTypeIndexer over a faked define_singleton_method call whose
 * parent stub is class Foo. It records every index occurrence the indexer emits as "key=value"
 * strings, in the order they arrive. The fakes are dynamic proxies that answer methods by name
 * from a map, so the test supplies only the getters the indexer reads.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubIndexKey;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;
import org.junit.jupiter.api.Test;

class RubyDefineSingletonMethodCallTypeIndexerTest {
  /** A stub of the given interfaces that answers the named methods with the given values. */
  private static Object stub(Map<String, Object> answers, Class<?>... types) {
    return Proxy.newProxyInstance(getClass0().getClassLoader(), types,
                                  (proxy, method, args) -> answers.get(method.getName()));
  }

  /**
   * Supplies the test class from a static context so the proxy can be defined in this class's
   * loader.
   */
  private static Class<?> getClass0() {
    return RubyDefineSingletonMethodCallTypeIndexerTest.class;
  }

  @Test
  void aSingletonMethodDefinedInAClassIsResolvedInItsSingletonClassAndTheClassHasDynamicMethods() {
    RubyEvalCallType callType = new RubyEvalCallType("define_singleton_method");
    // The parent stub implements both StubElement and RStubNamespaceElement, so it can serve as
    // the call's parent and give "Foo" as its FQN with nesting.
    Object klass = stub(Map.of("getFQNWithNesting", FQN.of("Foo")), StubElement.class, RStubNamespaceElement.class);
    // The call data pairs the call type with a supplier of the defined method names, here just
    // "build".
    RPossibleCallStub<?> call = (RPossibleCallStub<?>)stub(
      Map.of("getParentStub", klass,
             "getCallData", new RubyCallTypeBase.Data<>(callType, () -> List.of("build"))),
      RPossibleCallStub.class);
    List<String> occurrences = new ArrayList<>();
    // Only occurrence is overridden. Each one is appended as the index key's name, then "=", then
    // the value.
    IndexSink sink = new IndexSink() {
      @Override
      public <Psi extends com.intellij.psi.PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
        occurrences.add(indexKey.getName() + "=" + value);
      }
    };

    new RubyDefineSingletonMethodCallTypeIndexer().indexStub(callType, call, sink);

    // Four entries are expected, in this order. First comes the method under Foo's singleton
    // class, then that singleton class for completion. Next, Foo is marked as declaring dynamic
    // methods, and last comes Foo itself for completion.
    assertEquals(List.of("ruby.resolution=Foo::$$SINGLETON$$::build", "ruby.resolution.completion=Foo::$$SINGLETON$$",
                         "ruby.dynamicMethodsDeclarations=Foo", "ruby.resolution.completion=Foo"),
                 occurrences);
  }
}
