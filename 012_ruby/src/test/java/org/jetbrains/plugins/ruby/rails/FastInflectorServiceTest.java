package org.jetbrains.plugins.ruby.rails;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectOpening;

import java.lang.reflect.Proxy;
import java.nio.file.Path;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Rails inflection through the module's inflector service. The rules of a real application come from ActiveSupport's
 * and the application's inflections.rb, read by the Ruby interpreter; a module with no activesupport gem and no Rails
 * application has none, so the rules here are handed to the service as that interpreter hands them on.
 */
class FastInflectorServiceTest {
  @Test
  void inflectsByTheRulesItHasAndDropsThemWhenCachesAreCleared(@TempDir Path dir) {
    ApplicationImpl.boot();
    Project project = ProjectOpening.openProjectBlocking(dir);
    try {
      Module module = ModuleManager.getInstance(project).newModule(dir.resolve("blog.iml").toString(), "RUBY_MODULE");
      // The module's service must be the fast implementation, and the assertion also returns it
      // cast.
      FastInflectorService inflector = assertInstanceOf(FastInflectorService.class, InflectorService.getInstance(module));

      // no rules: words stay as they are, case conversion still works
      assertEquals("post", inflector.pluralize("post"));
      assertEquals("posts", inflector.singularize("posts"));
      assertEquals("BlogPost", inflector.camelize("blog_post"));
      assertEquals("blog_post", inflector.underscore("BlogPost"));
      // no word at all gives an empty name
      assertEquals("", inflector.camelize(null));
      assertEquals("", inflector.underscore(null));

      // inflect.irregular 'person', 'people' (same first letter: the input's own case is kept)
      inflector.irregular(literal("'person'"), literal("'people'"));
      // The plural takes the input's case at the first letter: Person gives People.
      assertEquals("People", inflector.pluralize("Person"));
      assertEquals("people", inflector.pluralize("person"));
      assertEquals("person", inflector.singularize("people"));
      assertTrue(inflector.isSingular("person"));
      assertFalse(inflector.isSingular("people"));
      // a table name's schema prefix is dropped before singularizing
      assertEquals("Person", inflector.classify("crm.people"));
      assertEquals("people", inflector.tableize("Person"));

      // inflect.irregular 'cow', 'kine' (different first letters)
      inflector.irregular(literal("'cow'"), literal("'kine'"));
      // Even with different first letters, a capitalized input gives a capitalized result: Cow
      // gives Kine.
      assertEquals("Kine", inflector.pluralize("Cow"));
      assertEquals("cow", inflector.singularize("kine"));

      // an uncountable word is left alone even where a rule would change it
      inflector.irregular(literal("'fish'"), literal("'fishes'"));
      // Registered after the irregular rule for fish, yet it still decides the result.
      inflector.uncountable("fish");
      assertEquals("fish", inflector.pluralize("fish"));

      // inflect.acronym 'HTML'
      inflector.acronym("HTML");
      // The acronym keeps its case when camelizing and is lowered as one word when underscoring.
      assertEquals("HTMLPage", inflector.camelize("html_page"));
      assertEquals("html_page", inflector.underscore("HTMLPage"));

      // cleared caches reload the rules from their sources, of which there are none here
      inflector.clearCaches();
      // After clearing, both rules are gone: Person stays Person, and html_file gives HtmlFile.
      assertEquals("Person", inflector.pluralize("Person"));
      assertEquals("HtmlFile", inflector.camelize("html_file"));
    }
    finally {
      ProjectManager.getInstance().closeProject(project);
    }
  }

  /** An argument of an inflection call, as the interpreter hands it on: only its text is read. */
  private static RPsiElement literal(String text) {
    // The element is a dynamic proxy. getText and toString give the text, hashCode and equals use
    // identity, and every other method returns null.
    return (RPsiElement)Proxy.newProxyInstance(RPsiElement.class.getClassLoader(), new Class<?>[]{RPsiElement.class},
                                               (proxy, method, args) -> switch (method.getName()) {
                                                 case "getText", "toString" -> text;
                                                 case "hashCode" -> System.identityHashCode(proxy);
                                                 case "equals" -> proxy == args[0];
                                                 default -> null;
                                               });
  }
}
