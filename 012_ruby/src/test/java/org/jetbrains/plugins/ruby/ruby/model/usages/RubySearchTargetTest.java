/*
 * Checks how UtilKt.searchTarget builds search targets for Ruby symbols in a project opened on a
 * temporary folder. A global variable is searched by its bare name in references and with its
 * leading dollar in plain text. Its pointer dereferences back to an equal target, and a YARD macro
 * symbol gets no target.
 */
package org.jetbrains.plugins.ruby.ruby.model.usages;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.model.search.SearchRequest;
import java.nio.file.Path;
import java.util.List;
import com.intellij.openapi.project.impl.ProjectImpl;
import org.jetbrains.plugins.ruby.rdoc.yard.model.impl.YardMacroSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RubySearchTargetTest {
  @Test
  void aGlobalIsSearchedByItsBareNameInReferencesAndWithItsDollarInTextAndOtherSymbolsGetNoTarget(@TempDir Path dir) {
    ProjectImpl project = new ProjectImpl(dir);
    // The global is created from its name without the dollar.
    RubySearchTarget target = UtilKt.searchTarget(project, new RubyGlobalVariableSymbol("stdout"));
    assertEquals(List.of("stdout"), target.getReferenceSearchRequests().stream().map(SearchRequest::getSearchString).toList());
    assertEquals(List.of("$stdout"), target.getTextSearchRequests().stream().map(SearchRequest::getSearchString).toList());
    // The target has to compare equal to the one its own pointer rebuilds.
    assertEquals(target, target.createPointer().dereference());
    // Null means this kind of symbol is not searchable through RubySearchTarget.
    assertNull(UtilKt.searchTarget(project, new YardMacroSymbol("m")));
  }
}
