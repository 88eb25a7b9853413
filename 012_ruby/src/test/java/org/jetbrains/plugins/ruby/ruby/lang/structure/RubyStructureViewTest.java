/*
 * Builds the Ruby structure view over proxy-backed PSI elements and checks the tree it shows and
 * the view factory's choices. A file's children come from its structure elements: a class has
 * children, and a method is a leaf. A member shown as inherited names the container it comes from.
 * The factory test boots an application and opens a project before asking for builders.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.psi.PsiFile;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RubyStructureViewTest {
  /** A valid element of the given kind answering the named getters from the map. */
  private static <T> T element(Class<T> kind, Map<String, Object> getters) {
    // The proxy reports itself valid and uses identity for equals and hashCode. Every other method
    // answers from the getter map, and names that are not listed answer null.
    return kind.cast(Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[]{kind}, (proxy, method, args) ->
      switch (method.getName()) {
        case "isValid" -> true;
        case "hashCode" -> System.identityHashCode(proxy);
        case "equals" -> proxy == args[0];
        default -> getters.get(method.getName());
      }));
  }

  @Test
  void aFileShowsTheStructureElementsItDeclaresAndMethodsAreLeaves() {
    // The map is mutable because bar needs foo as its parent. The class's structure elements can
    // only be added once bar exists.
    Map<String, Object> classGetters = new HashMap<>(Map.of("getName", "Foo"));
    RClass foo = element(RClass.class, classGetters);
    RMethod bar = element(RMethod.class, Map.of("getName", "bar", "getParent", foo, "getStructureElements", List.of()));
    classGetters.put("getStructureElements", List.of(bar));
    RPsiElement statement = element(RPsiElement.class, Map.of());
    // The statements include an element that is not a structure element, and the tree must not
    // show it.
    RFile file = element(RFile.class, Map.of("getStructureElements", List.of(foo), "getStatements", List.of(foo, statement)));

    // Null is passed as the model's second argument.
    RubyStructureViewModel model = new RubyStructureViewModel(file, null);
    StructureViewTreeElement root = model.getRoot();
    assertTrue(model.isAutoExpand(root));
    StructureViewTreeElement[] classes = root.getChildren();
    assertEquals(1, classes.length);
    assertEquals("Foo", classes[0].getPresentation().getPresentableText());
    // The class is not marked as a leaf because it can hold members. The method further down is
    // marked as a leaf.
    assertFalse(model.isAlwaysLeaf(classes[0]));
    StructureViewTreeElement[] methods = classes[0].getChildren();
    assertEquals("bar", methods[0].getPresentation().getPresentableText());
    assertTrue(model.isAlwaysLeaf(methods[0]));
    // a member shown as inherited tells the container it comes from
    assertEquals("Foo", new RubyStructureViewElement(bar, true).getLocationString());
    // Without the inherited flag, no location is shown.
    assertNull(new RubyStructureViewElement(bar).getLocationString());
  }

  @Test
  void rubyFilesGetThePlainRubyViewWhenNoProviderKnowsThem(@TempDir Path dir) {
    // The application must be booted before a project can be opened and before the factory
    // consults its registered providers.
    ApplicationImpl.boot();
    // the registered providers ask the file's project whether they know it
    Project project = ProjectOpening.openProjectBlocking(dir);
    RubyStructureViewFactory factory = new RubyStructureViewFactory();
    // A file that is not an RFile gets no builder.
    assertNull(factory.getStructureViewBuilder(element(PsiFile.class, Map.of())));
    RFile file = element(RFile.class, Map.of("getStructureElements", List.of(), "getProject", project));
    TreeBasedStructureViewBuilder builder =
      assertInstanceOf(TreeBasedStructureViewBuilder.class, factory.getStructureViewBuilder(file));
    // The builder hides the root node, so the file's elements appear at the top level.
    assertFalse(builder.isRootNodeShown());
    // Null is passed as the editor, and the builder still creates a RubyStructureViewModel.
    assertInstanceOf(RubyStructureViewModel.class, builder.createStructureViewModel(null));
  }
}
