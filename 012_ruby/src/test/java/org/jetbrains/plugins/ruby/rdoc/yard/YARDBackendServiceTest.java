/*
 * Parses a YARD @!method directive out of five fake comment lines and checks the documentation
 * method the backend service builds from it. The method takes its name and kind from the
 * directive. Its arguments come from the signature in the directive, and its parameter, option and
 * return types from the tags indented under it.
 */
package org.jetbrains.plugins.ruby.rdoc.yard;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.psi.PsiComment;
import java.util.List;
import java.util.stream.Stream;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodImpl;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDSubMethodDirective;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.CollectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.UnionType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.OptionInfo;
import org.junit.jupiter.api.Test;

class YARDBackendServiceTest {
  @Test
  void aMethodDirectiveBecomesAnInstanceMethodTypedByItsOwnTags() {
    // Each string becomes a fake comment element with that text. The indented lines are the body
    // of the directive, which is where the tags that type the method come from.
    List<PsiComment> comments = Stream.of("# @!method find(ids, opts = {})", "#   Finds records.",
                                          "#   @param ids [Array<Integer, String>] the keys",
                                          "#   @option opts [Boolean] :strict (required) raise when missing",
                                          "#   @return [Record, nil]")
      .map(text -> FakePsi.element(PsiComment.class, text)).toList();
    // The first parsed item must be the method directive; the cast fails otherwise.
    YARDSubMethodDirective directive = (YARDSubMethodDirective)YARDParser.parse(comments).get(0);

    // Only the first symbol the service creates for the directive's element is checked.
    DocumentationMethodImpl method =
      (DocumentationMethodImpl)new YARDBackendService().createDocumentationSymbols(directive.getPsiElement(), directive).iterator().next();
    assertEquals("find", method.getName());
    assertEquals(Type.INSTANCE_METHOD, method.getType());
    // "ids" has no default and is simple; "opts = {}" has a default and is therefore predefined.
    assertEquals(List.of(new ArgumentInfo("ids", ArgumentInfo.Type.SIMPLE), new ArgumentInfo("opts", ArgumentInfo.Type.PREDEFINED)),
                 method.getArguments().getArgumentInfos());
    YARDMethodData yard = method.getAnnotationData().getYARDMethodData();
    assertEquals("ids", yard.getParameterTypes().get(0).getName());
    // "Array<Integer, String>" becomes a collection type with two element types, one for each type
    // named inside the angle brackets.
    assertEquals(2, assertInstanceOf(CollectionType.class, yard.getParameterTypes().get(0).getType()).getElementTypes().size());
    // "[Record, nil]" becomes a union type, and its second member is nil, in the order the tag
    // lists them.
    assertEquals(SerializableTypeUtil.NIL, assertInstanceOf(UnionType.class, yard.getReturnType()).getTypes().get(1));
    OptionInfo option = yard.getOptionInfos().get(0);
    // The option keeps its argument name. The option name drops the leading colon, and
    // "(required)" sets the required flag.
    assertEquals(List.of("opts", "strict", true), List.of(option.getArgumentName(), option.getOptionName(), option.isRequired()));
  }
}
