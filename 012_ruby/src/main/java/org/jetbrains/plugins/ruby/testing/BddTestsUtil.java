/*
 * Recognises spec files by name and supplies two callables that a RubyPsiInterpreter feeds with
 * the arguments of matching calls, collecting the parts of a BDD group name and an example name.
 * Each builder registers itself under the call FQNs given to its constructor.
 * gatherGroupsAndExampleNames then hands both builders to
 * RubyPsiUtil.interpretCallsOnPathFromElement and returns its result. Afterwards the builders hold
 * what they gathered. The group builder keeps raw PSI parts for a subclass to turn into a name.
 * The example builder keeps the example's evaluated name and any string variants.
 */
package org.jetbrains.plugins.ruby.testing;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.ConstantStringInferenceResultImpl;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public final class BddTestsUtil {
  /**
   * Matching is case-sensitive and includes the extension, so "user_spec.rb" matches but
   * "user_spec.rake" and "User_SPEC.rb" do not.
   */
  @NonNls public static final String SPEC_TEST_FILE_SUFFIX = "_spec.rb";

  private BddTestsUtil() {
  }

  /**
   * A null file or a directory is rejected before the name is read.
   */
  public static boolean isFileWithSpecTestFileName(@Nullable final VirtualFile file) {
    return file != null
           && !file.isDirectory()
           && file.getName().endsWith(SPEC_TEST_FILE_SUFFIX);
  }

  public interface ActivePsiCallable {
    void register(@NotNull final RubyPsiInterpreter interpreter);
  }

  /**
   * Subclasses decide how the collected parts become a name via getFullGroupName; substitution
   * variants default to none.
   */
  public abstract static class GroupNameBuilder implements ActivePsiCallable, PsiCallable {
    /**
     * Nothing in this class clears the list, so parts from every call this instance processes pile
     * up in one list.
     */
    @NotNull private final List<RPsiElement> myPartsInReversedOrder;
    /**
     * Package-private; these are the call FQNs passed to the interpreter in register.
     */
    final String @NotNull[] myExampleCallsFqns;

    public GroupNameBuilder(@NotNull final String @NotNull[] exampleCallsFqns) {
      myPartsInReversedOrder = new ArrayList<>();
      myExampleCallsFqns = exampleCallsFqns;
    }

    @Override
    public final void processCall(@NotNull final RCallArguments arguments) {
      final List<RPsiElement> argsList = arguments.getArguments();

      final List<RPsiElement> filteredArgs = new ArrayList<>();
      // Hashes and key/value pairs are always dropped, and a symbol survives only as the first
      // kept argument. For `describe "x", :focus` only "x" is kept, while for `describe :foo,
      // "bar"` both :foo and "bar" are kept.
      for (RPsiElement argument : argsList) {
        // skip RAssoc, RAssocList and symbols if already found some useful part
        if (!(argument instanceof RAssocList)
            && !(argument instanceof RAssoc)
            && (filteredArgs.isEmpty() || !(argument instanceof RSymbol))) {
          filteredArgs.add(argument);
        }
      }

      // Each call's kept arguments are appended back to front. For `describe A, "b"` the list
      // gains "b" and then A, so reading the whole list backwards restores source order within
      // each call.
      myPartsInReversedOrder.addAll(ContainerUtil.reverse(filteredArgs));
    }

    @NotNull
    protected final List<? extends RPsiElement> getPartsInReversedOrder() {
      // Returns the live list, not a copy.
      return myPartsInReversedOrder;
    }

    @Override
    public final void register(@NotNull final RubyPsiInterpreter interpreter) {
      // Gives the interpreter this builder together with its call FQNs, so that it can pass the
      // arguments of those calls to processCall.
      interpreter.registerCallable(this, myExampleCallsFqns);
    }

    @Nullable
    protected static String getArgText(@NotNull final RPsiElement argument) {
      // Constant-like arguments are turned into their resolved symbol's full path when resolution
      // is valid. When it is not, the source text is used with all whitespace stripped, so "Foo ::
      // Bar" becomes "Foo::Bar". Every other argument goes through RubyPsiUtilCore.getElementText.
      // The method may return null.
      if (argument instanceof RReference
          || argument instanceof RTopConstReference
          || argument instanceof RConstant
        ) {
        final PsiReference argReference = argument.getReference();
        if (argReference instanceof RPsiPolyVariantReference) {
          final SymbolResolveResult resolveResult = ((RPsiPolyVariantReference)argReference).resolveToSymbol();
          if (resolveResult.isValidResult()) {
            return resolveResult.getSymbol().getFQNWithNesting().getFullPath();
          }
        }

        return argument.getText().replaceAll("\\s+", "");
      }

      return RubyPsiUtilCore.getElementText(argument);
    }

    @NotNull
    public abstract String getFullGroupName();

    @NotNull
    public List<String> getFullGroupNamesWithSubstitutions() {
      return Collections.emptyList();
    }
  }

  public static boolean gatherGroupsAndExampleNames(@NotNull final PsiElement psiElement,
                                                    @NotNull final GroupNameBuilder groupNameBuilder,
                                                    @NotNull final ExampleNameBuilder exampleNameBuilder) {
    return RubyPsiUtil.interpretCallsOnPathFromElement(psiElement, groupNameBuilder, exampleNameBuilder);
  }

  public static class ExampleNameBuilder implements ActivePsiCallable, PsiCallable {
    private final String @NotNull[] myExampleCallsFqns;
    @Nullable protected String myExampleShortName;
    /**
     * Unlike myExampleShortName, this list grows with every processed call instead of being
     * replaced.
     */
    @NotNull protected List<String> myExampleShortNamesWithSubstitutions;

    public ExampleNameBuilder(@NotNull String @NotNull [] exampleCallsFqns) {
      myExampleShortNamesWithSubstitutions = new ArrayList<>();
      myExampleCallsFqns = exampleCallsFqns;
    }

    @Override
    public void register(@NotNull final RubyPsiInterpreter interpreter) {
      interpreter.registerCallable(this, myExampleCallsFqns);
    }

    @Override
    public void processCall(@NotNull final RCallArguments arguments) {
      // If the first argument is missing or is not a string literal, null is passed on to
      // collectExampleNamesWithSubstitutions, which accepts null.
      final RStringLiteral stringArgument = ObjectUtils.tryCast(ContainerUtil.getFirstItem(arguments.getArguments()), RStringLiteral.class);
      myExampleShortNamesWithSubstitutions.addAll(collectExampleNamesWithSubstitutions(stringArgument));
      // If the first argument cannot be evaluated, the name from an earlier call is kept, so the
      // last call whose name evaluates wins.
      final String firstArg = arguments.evaluateArgument(0);
      if (firstArg != null) {
        myExampleShortName = firstArg;
      }
    }

    @Nullable
    public String getExampleShortName() {
      return myExampleShortName;
    }

    @NotNull
    public List<String> getExampleShortNamesWithSubstitutions() {
      return myExampleShortNamesWithSubstitutions;
    }
  }

  /**
   * Collects all possible variants of example name
   * like 'should do smth with case 1' for such code:
   * <pre>
   * tests = {1 => 'case 1', 2 => 'case 2'}
   *
   * tests.each do |id, test_name|
   *   it "should do smth with #{test_name}" do
   *   end
   * end
   * </pre>
   */
  @NotNull
  public static List<String> collectExampleNamesWithSubstitutions(@Nullable final RStringLiteral stringArgument) {
    // Returns every string the literal can take after constant inference, according to
    // ConstantStringInferenceResultImpl.
    return ConstantStringInferenceResultImpl.getStringRepresentation(stringArgument).getAllStrings();
  }
}
