/*
 * Turns test URLs of either qualified-name protocol into source locations. The path is a class
 * path, optionally followed by "." and a method name. Candidate classes and modules are fetched
 * from the name index by short name inside a read action. Each class candidate is then resolved
 * against the full path. If a method name is given, the method is looked up, then a Test::Unit
 * test closure, then a Shoulda one. If none is found, the locations fall back to the class itself.
 * Every location found is appended to one shared result list.
 */
package org.jetbrains.plugins.ruby.testing;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySearchScopeService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

/**
 * Provider which handles Ruby qualified names.
 * For example, if URL looks like "ruby_qn://ClassName" it would try to
 * find 'ClassName' class and return a List of corresponding Locations.
 * The List contains locations of 'ClassName' class including all its reopenings.
 */
public class RubyQualifiedNameUrlProvider implements SMTestLocator {
  /**
   * Both protocol ids are handled identically; the second only marks minitest URLs.
   */
  public static final String RUBY_QUALIF_NAME_PROTOCOL_ID = "ruby_qn";
  public static final String RUBY_MINITEST_PROTOCOL_ID    = "ruby_minitest_qn";

  /**
   * The class keeps no state, so this single instance serves every caller.
   */
  public static final RubyQualifiedNameUrlProvider INSTANCE = new RubyQualifiedNameUrlProvider();

  @Override
  @NotNull
  public List<Location> getLocation(@NotNull final String protocol,
                                    @NotNull final String path,
                                    @NotNull final Project project,
                                    @NotNull final GlobalSearchScope scope) {
    // A URL with any other protocol yields an empty list instead of an error.
    if (!RUBY_QUALIF_NAME_PROTOCOL_ID.equals(protocol) && !RUBY_MINITEST_PROTOCOL_ID.equals(protocol)) {
      //UNKNOWN PROTOCOL
      return Collections.emptyList();
    }

    // The first dot splits the path. For example, "Foo::BarTest.test_baz" gives the class
    // "Foo::BarTest" and the method "test_baz", and everything after the first dot becomes the
    // method name.
    int indexOfDelimiter = path.indexOf('.');

    final FQN classFQNList;
    final String methodName;
    if (indexOfDelimiter == -1) {
      classFQNList = FQN.Builder.fromString(path);
      methodName = null;
    }
    else {
      String className = path.substring(0, indexOfDelimiter);
      classFQNList = FQN.Builder.fromString(className);
      methodName = path.substring(indexOfDelimiter + 1);
    }

    // The sentinel is compared by identity; an unparsable class path yields no locations.
    if (classFQNList == FQN.INVALID) {
      return Collections.emptyList();
    }

    // The index is searched by short name only ("BarTest"), so the full path ("Foo::BarTest") is
    // needed below to pick the right class among namesakes.
    final String classOrModuleName = classFQNList.getShortName();
    final String classOrModuleFullQualifiedName = classFQNList.getFullPath();

    final List<Location> locations = new ArrayList<>();
    // The index may return classes or modules from other namespaces that share the short name;
    // modules are ignored in the loop.
    final Collection<RElementWithFQN> elements = getClassesAndModulesForName(project, classOrModuleName);

    for (RElementWithFQN container : elements) {
      // Lets a cancelled request stop the scan between candidates.
      ProgressManager.checkCanceled();
      if (container instanceof RClass) {
        // if we cant find class by fqn - skip it
        processRClass(project, ((RClass)container), classOrModuleFullQualifiedName, methodName, locations);
      }
    }

    return locations;
  }

  /**
   * Appends to locations and adds nothing when the full path cannot be resolved from this
   * container.
   */
  private static void processRClass(Project project,
                                    RContainer container,
                                    @NotNull final String classOrModuleFullQualifiedName,
                                    @Nullable final String methodName, final List<Location> locations) {
    // Resolution happens in the context of this candidate, so the same full path may resolve
    // differently from different containers.
    final Symbol testOrSuiteClassSymbol =
      SymbolUtil.findConstantByFQN(project, Type.CLASS, classOrModuleFullQualifiedName, container);
    if (testOrSuiteClassSymbol == null) {
      return;
    }

    final Symbol testOrSuiteSymbol;
    // Without a method name, all declarations of the class are reported.
    if (methodName != null) {
      Symbol methodSymbol = findRMethodSymbolForTest(testOrSuiteClassSymbol, methodName);

      if (methodSymbol == null) {
        // try to find test closure with given name
        final PsiElement lastTestClassDeclaration = testOrSuiteClassSymbol.getPsiElement();
        if (lastTestClassDeclaration instanceof RClass) {
          RPsiElement testClosure = TestUnitUtil.findValidTestClosure(methodName, (RClass)lastTestClassDeclaration);
          if (testClosure != null) {
            locations.add(PsiLocation.fromPsiElement(project, testClosure));
            return;
          }
          else {
            // maybe, it is shoulda test
            testClosure = ShouldaUtil.findValidTestClosure(methodName, (RClass)lastTestClassDeclaration);
            if (testClosure != null) {
              locations.add(PsiLocation.fromPsiElement(project, testClosure));
              return;
            }
          }
        }

        // An unknown test name still navigates to the class instead of producing nothing.
        testOrSuiteSymbol = testOrSuiteClassSymbol;
      }
      else {
        testOrSuiteSymbol = methodSymbol;
      }
    }
    else {
      testOrSuiteSymbol = testOrSuiteClassSymbol;
    }

    // Declarations are taken in the context of the container, which brings in every reopening of a
    // class, or every declaration of a method.
    final Collection<? extends PsiElement> allTestSymbolDeclarations = testOrSuiteSymbol.getAllDeclarations(container);
      for (PsiElement psiElement : allTestSymbolDeclarations) {
        locations.add(PsiLocation.fromPsiElement(project, psiElement));
      }
  }

  @Nullable
  private static Symbol findRMethodSymbolForTest(@NotNull final Symbol testOrSuiteClassSymbol, @NotNull final String methodName) {
    // Only instance methods count, looked up with the class's own PsiElement as context.
    return SymbolUtil.findMethod(testOrSuiteClassSymbol, methodName, Type.INSTANCE_METHOD.asSet(), testOrSuiteClassSymbol.getPsiElement());
  }

  private static Collection<RElementWithFQN> getClassesAndModulesForName(final Project project, final String classOrModuleName) {
    // The search covers the project and its libraries, and the index read runs inside a read
    // action because index access requires one.
    final SearchScope scope = RubySearchScopeService.instance().getProjectAndLibrariesScope(project);    
    return ReadAction.compute(
      () -> RubyClassModuleNameIndex.getInstance().getElements(project, scope, classOrModuleName)
    );
  }
}
