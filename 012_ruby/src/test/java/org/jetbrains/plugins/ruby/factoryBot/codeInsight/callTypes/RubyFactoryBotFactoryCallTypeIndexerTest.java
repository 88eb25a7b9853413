/*
 * Checks that factory call data written to and read back from stub streams is indexed under the
 * factory's name and then each alias. Dynamic proxies implement the call type and the call stub;
 * only getCallData answers, with the data that was read back. Every other method returns null. A
 * sink records each occurrence as "key=value" in call order.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;
import org.junit.jupiter.api.Test;

class RubyFactoryBotFactoryCallTypeIndexerTest {
  @Test
  @SuppressWarnings("unchecked")
  void aFactoryReadBackFromItsStubIsIndexedUnderItsNameAndEachAlias() throws Exception {
    // The same operator writes and reads the data, so the indexer sees only what survives
    // serialization; a lost alias would show as a missing occurrence.
    RubyFactoryBotModelCallTypeStorageOperator operator = new RubyFactoryBotModelCallTypeStorageOperator();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The data holds the name "user", the aliases "admin" and "owner", "Account", a null, and FQN
    // "Spec".
    operator.writeCallData(() ->
      new RubyFactoryBotCallTypeData("user", List.of("admin", "owner"), "Account", null, FQN.of("Spec")),
                           new StubOutputStream(bytes));
    RubyCallTypeBase.Storage<RubyFactoryBotCallTypeData> read =
      operator.readCallData(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())));

    // Every method of this call type returns null.
    RubyCallType<RubyFactoryBotCallTypeData> callType = (RubyCallType<RubyFactoryBotCallTypeData>)Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class<?>[]{RubyCallType.class}, (proxy, method, args) -> null);
    RubyCallTypeBase.Data<RubyFactoryBotCallTypeData> data = new RubyCallTypeBase.Data<>(callType, read);
    RPossibleCallStub<?> call = (RPossibleCallStub<?>)Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class<?>[]{RPossibleCallStub.class},
      (proxy, method, args) -> method.getName().equals("getCallData") ? data : null);
    List<String> occurrences = new ArrayList<>();
    // Only occurrence is overridden; it records the index key's name and the value in the order
    // the indexer reports them.
    IndexSink sink = new IndexSink() {
      @Override
      public <Psi extends com.intellij.psi.PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
        occurrences.add(indexKey.getName() + "=" + value);
      }
    };

    new RubyFactoryBotFactoryCallTypeIndexer().indexStub(callType, call, sink);

    // The name comes first and the aliases follow in list order; "Account" is not indexed under
    // this key.
    assertEquals(List.of("ruby.factoryBot.factoryName=user", "ruby.factoryBot.factoryName=admin",
                         "ruby.factoryBot.factoryName=owner"), occurrences);
  }
}
