/*
 * Builds the Sinatra structure view for a configure block containing one set call, with every PSI
 * element an interface proxy. Each proxy reports itself valid, compares and hashes by identity,
 * and answers its other getters from a map. The model is built on the file proxy. The test walks
 * from its root to the configure node and then to the nested set node. It checks each node's text
 * and whether the model treats it as a leaf.
 */
package org.jetbrains.plugins.ruby.sinatra.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.structureView.StructureViewTreeElement;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.junit.jupiter.api.Test;

class SinatraStructureViewTest {
  /** A valid element of the given kind answering the named getters from the map. */
  private static <T> T element(Class<T> kind, Map<String, Object> getters) {
    // Without the first three cases these methods would answer null like any getter missing from
    // the map.
    return kind.cast(Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[]{kind}, (proxy, method, args) ->
      switch (method.getName()) {
        case "isValid" -> true;
        // Identity hashing and equality keep two proxies with equal maps distinct.
        case "hashCode" -> System.identityHashCode(proxy);
        case "equals" -> proxy == args[0];
        default -> getters.get(method.getName());
      }));
  }

  @Test
  void aBlockCallWithoutArgumentsIsNamedByItsCallAndOpensOnItsNestedCalls() {
    // configure do
    //   set :port, 4567
    // end
    RCall set = element(RCall.class, Map.of("getText", "set :port, 4567"));
    RCompoundStatement body = element(RCompoundStatement.class, Map.of("getStatements", List.of(set)));
    RCodeBlock block = element(RCodeBlock.class, Map.of("getCompoundStatement", body));
    // The empty argument list is what makes the block call be named by its call text alone.
    RCall call = element(RCall.class, Map.of("getText", "configure", "getArguments", List.of()));
    RBlockCall configure = element(RBlockCall.class, Map.of("getCall", call, "getBlock", block));
    // The file's only top-level statement is the configure block call.
    RFile file = element(RFile.class, Map.of("getStatements", List.of(configure)));

    // The second argument to the model is null here.
    SinatraStructureViewModel model = new SinatraStructureViewModel(file, null);
    StructureViewTreeElement[] nodes = model.getRoot().getChildren();
    assertEquals(1, nodes.length);
    assertEquals("configure", nodes[0].getPresentation().getPresentableText());
    // The configure node has nested calls, so the model does not treat it as a leaf.
    assertFalse(model.isAlwaysLeaf(nodes[0]));
    StructureViewTreeElement[] nested = nodes[0].getChildren();
    assertEquals(1, nested.length);
    assertEquals("set :port, 4567", nested[0].getPresentation().getPresentableText());
    // The set call has no block, so it is a leaf.
    assertTrue(model.isAlwaysLeaf(nested[0]));
  }
}
