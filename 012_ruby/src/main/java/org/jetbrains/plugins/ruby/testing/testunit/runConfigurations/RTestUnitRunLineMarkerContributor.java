/*
 * Adds run markers to Ruby test code, but only in files whose name passes the minitest file-name
 * check. getInfo looks at leaf tokens that name a test method, a test closure call, a describe/it
 * call, a Shoulda example or a test class. For each such token it builds a throwaway Test::Unit
 * run configuration and asks the producer to set it up from the token's location, so a marker
 * appears only where that setup succeeds. The marker carries minitest and test-unit qualified-name
 * URLs plus a line-based URL.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.PsiLocation;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.testing.RubyRunLineMarkerContributor;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;

public final class RTestUnitRunLineMarkerContributor extends RubyRunLineMarkerContributor {
  private static final String DESCRIBE = "describe";
  private static final String IT = "it";

  @Nullable
  @Override
  public Info getInfo(@NotNull PsiElement element) {
    // Only leaf tokens are examined; the checks below classify a token by walking up through its
    // parents, such as an identifier token under an RIdentifier.
    if (!(element instanceof LeafPsiElement)) {
      return null;
    }

    RPsiElement rPsiElement = RubyPsiUtilCore.getCoveringRPsiElement(element);
    if (rPsiElement == null) {
      return null;
    }
    Project project = element.getProject();

    // The file-name check runs before any tree walking, so other files are rejected cheaply.
    if (isNotInTestFile(element)) {
      return null;
    }

    // The nearest enclosing call is used only to flag minitest example groups, which share the
    // flag passed to getInfo with test classes.
    RCall parentCall = PsiTreeUtil.getParentOfType(rPsiElement, RCall.class);
    boolean isTestClass = checkTestClass(element);
    boolean isMinitestExampleGroup = parentCall != null && TestUnitUtil.isMinitestExampleGroupCall(parentCall);

    // The element must match at least one of the recognised shapes, or no marker is produced.
    if (!checkTest(element) && !isTestClass && !isDescribeOrItCall(element) && !isShouldaTestCall(element)) {
      return null;
    }

    TestUnitRunConfigurationProducer producer = RunConfigurationProducer.getInstance(TestUnitRunConfigurationProducer.class);
    // The first factory of the configuration type supplies the template configuration.
    ConfigurationFactory factory = TestUnitRunConfigurationType.getInstance().getConfigurationFactories()[0];
    RTestUnitRunConfiguration configuration = (RTestUnitRunConfiguration)factory.createTemplateConfiguration(project);
    ConfigurationContext context = ConfigurationContext.createEmptyContextForLocation(PsiLocation.fromPsiElement(element));
    // The configuration is never run; a false result means the producer cannot build a run for
    // this location, so no marker is shown.
    if (!producer.setupConfigurationFromContext(configuration, context, Ref.create(element))) {
      return null;
    }

    // The location URLs, possibly empty, come first and the line-based URL last.
    String[] possibleUrls = ArrayUtil.append(getLocationUrls(rPsiElement), getLineBasedLocationURL(rPsiElement));
    return getInfo(element, possibleUrls, isTestClass || isMinitestExampleGroup, 2);
  }

  /**
   * True for a token whose identifier is named describe or it and sits directly in a possible
   * call, such as in describe "x" do; the receiver is not checked.
   */
  private static boolean isDescribeOrItCall(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    if (!(parent instanceof RIdentifier)) return false;

    String name = ((RIdentifier)parent).getName();

    if (!DESCRIBE.equals(name) && !IT.equals(name)) return false;
    return parent.getParent() instanceof RPossibleCall;
  }

  /**
   * The file must be a Shoulda test file for its module, and the element itself must be a possible
   * call that ShouldaUtil classes as an example or example group.
   */
  private static boolean isShouldaTestCall(@NotNull PsiElement element) {
    if (!ShouldaUtil.isShouldaTestFile(
      element.getContainingFile().getVirtualFile(),
      ModuleUtilCore.findModuleForPsiElement(element))) {
      return false;
    }

    RPossibleCall call = ObjectUtils.tryCast(element, RPossibleCall.class);
    return call != null && (ShouldaUtil.isExampleCall(call) || ShouldaUtil.isExampleGroupCall(call));
  }

  private static boolean isNotInTestFile(@NotNull PsiElement element) {
    return !TestUnitUtil.isFileWithValidMinitestFileName(element.getContainingFile().getVirtualFile());
  }

  private static String @NotNull [] getLocationUrls(@NotNull RPsiElement rPsiElement) {
    RContainer container = rPsiElement instanceof RContainer ?  (RContainer)rPsiElement : rPsiElement.getParentContainer();
    if (container == null) {
      return ArrayUtilRt.EMPTY_STRING_ARRAY;
    }

    RClass rClass = RubyPsiUtil.getContainingUpperRClass(container);
    String minitestName = TestUnitUtil.determineCurrentTestNameByRailsTestClosure(rPsiElement);
    String testName = TestUnitUtil.determineCurrentTestNameByTestUnitTestClosure(rPsiElement);
    String unmangledTestName = TestUnitUtil.unmangleTestUnitName(testName);
    if (rClass == null) {
      return ArrayUtilRt.EMPTY_STRING_ARRAY;
    }

    String basicMinitestURL = "ruby_minitest_qn://" + RubyClassResolveUtil.getQualifiedName(rClass);
    String basicTestunitURL = "ruby_qn://" + RubyClassResolveUtil.getQualifiedName(rClass);
    // With neither name known, the bare class URLs are returned, as for a marker on the class
    // itself.
    if (minitestName == null && unmangledTestName == null) {
      return ContainerUtil.ar(basicMinitestURL, basicTestunitURL);
    }

    String withMinitestName = basicMinitestURL + (minitestName == null ? "" : "." + minitestName);
    String testUnitName = basicTestunitURL + (unmangledTestName == null ? "" : "." + unmangledTestName);
    return ContainerUtil.ar(withMinitestName, testUnitName);
  }

  /**
   * Accepts two token shapes. A method name token goes through RFName and RName up to an RMethod
   * that TestUnitUtil treats as a unit test method. An identifier token is checked two levels
   * above its RIdentifier for an RBlockCall that is a test closure or a Shoulda example or group
   * call.
   */
  private static boolean checkTest(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();

    if (parent instanceof RFName) {
      parent = parent.getParent();
      if (!(parent instanceof RName)) return false;
      parent = parent.getParent();

      return parent instanceof RMethod && TestUnitUtil.isUnitTestMethod((RMethod)parent);
    }

    if (parent instanceof RIdentifier) {
      parent = parent.getParent();

      if (parent != null) {
        parent = parent.getParent();

        return parent instanceof RBlockCall && (
          TestUnitUtil.isTestClosureCall((RBlockCall)parent)
          || ShouldaUtil.isExampleCall((RBlockCall)parent)
          || ShouldaUtil.isExampleGroupCall((RBlockCall)parent));
      }
    }

    return false;
  }

  /**
   * A constant token counts when its RName belongs directly to an RClass and is not the superclass
   * name, so in class FooTest < Base only FooTest is marked.
   */
  private static boolean checkTestClass(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    if (!(parent instanceof RConstant)) return false;

    RName rName = RNameNavigator.getRName(parent);
    if (rName == null) return false;

    PsiElement prnt = rName.getParent();
    return prnt instanceof RClass && !(rName instanceof RSuperClass);
  }
}
