/*
 * Reports gem calls whose gem cannot be found for the module's Ruby SDK. Calls and the string
 * literals seen by visitRDStringLiteral go through inspectElement, which gets the GemReference
 * from findGemReference and skips dynamic values and module-less elements. It asks for a
 * dependency only when the reference does not resolve, and createWarning then picks the message
 * and quick fixes from the requirement, the SDK and any Gemfile. A separate path checks
 * RAILS_GEM_VERSION assignments in Rails modules. A flag computed once per visitor, saying whether
 * the Gemfile is known to have missing gems, steers getDependency.
 */
package org.jetbrains.plugins.ruby.gem.inspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemCallTypeProvider;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemReference;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.inspection.quickfixes.InstallGemQuickFix;
import org.jetbrains.plugins.ruby.gem.inspection.quickfixes.RemoveRequirementQuickFix;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkConfigurator;

/**
* Checks that gems referenced in 'gem call' are actually available.
* If not, suggests how to fix it.
*
*/
public class GemReferenceVisitor extends RubyInspectionVisitor {
  /**
   * Becomes true only when the first inspected element lies in the module's own Gemfile and
   * bundler reports missing gems; otherwise it stays false.
   */
  private boolean myDefinitelyHasMissingGems;
  /**
   * Makes calculateAndUpdateHasMissing do its work at most once per visitor instance, on whichever
   * element arrives first.
   */
  private boolean hasMissingCalculated = false;

  public GemReferenceVisitor(final ProblemsHolder holder) {
    super(holder);
  }

  @Override
  protected void registerProblem(final PsiElement element, final String message) {
    // Gem problems are highlighted as unknown symbols
    super.registerProblem(element, message, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL);
  }

  @Override
  public void visitRCall(@NotNull final RCall rCall) {
    inspectElement(this, rCall, false);
  }

  public void visitRDStringLiteral(@NotNull final RStringLiteral rDStringLiteral) {
    // A literal with expression substitutions is passed as dynamically generated, so
    // inspectElement returns before any resolve or lookup.
    inspectElement(this, rDStringLiteral, rDStringLiteral.hasExpressionSubstitutions());
  }

  @Override
  public void visitRConstant(@NotNull final RConstant constant) {
    ProgressManager.checkCanceled();

    // Try to find Rails gem dependency and inspect it
    if (!"RAILS_GEM_VERSION".equals(constant.getText())) {
      return;
    }
    // Only a constant on the left side of an assignment is checked; a plain read of
    // RAILS_GEM_VERSION gives null here and ends the check.
    final RAssignmentExpression assign = RAssignmentExpressionNavigator.getAssignmentByLeftPart(constant);
    if (assign == null) {
      return;
    }
    final RPsiElement value = assign.getValue();
    // Only a string literal value yields version text; a variable or method call on the right side
    // leaves text null and stops the check.
    String text = value instanceof RStringLiteral ? TextUtil.removeQuoting(value.getText()) : null;
    final GemDependency dependency = text != null ? GemDependency.create("rails", text) : null;

    if (dependency == null) {
      return;
    }

    final Module module = ModuleUtilCore.findModuleForPsiElement(constant);
    // A module without Rails support is skipped even when the constant is assigned.
    if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
      return;
    }

    final RubyProjectGemSearchService.Companion params = RubyProjectGemSearchService.Companion;
    final GemInfo gemInfo = params.findGem(module, dependency);

    if (gemInfo == null) {
      // The warning is attached to the whole assignment, not just the constant.
      createWarning(this, assign, "rails", dependency);
    }
  }

  public void inspectElement(final RubyInspectionVisitor visitor, final PsiElement psiElement, final boolean isDynamicallyGeneratedValue) {
    final GemReference gemReference = findGemReference(psiElement);

    // We had a gem reference, so check if gem is available
    if (gemReference == null) return;
    if (isDynamicallyGeneratedValue) return;
    if (gemReference.hasDynamicSubstitutions()) return;
    if (ModuleUtilCore.findModuleForPsiElement(gemReference.getElement()) == null) return;

    // Runs before resolving so the flag is ready for the getDependency call below; only the first
    // inspected element decides its value.
    calculateAndUpdateHasMissing(psiElement);

    // Check for existing gem
    final PsiElement element = gemReference.resolve();

    // Unresolved reference: look for a gem that matches the requirements
    @Nullable GemDependency dep = null;
    // A resolved reference means the gem was found, so dep stays null and nothing is reported.
    if (element == null) {
      dep = gemReference.getDependency(myDefinitelyHasMissingGems);
    }
    if (dep != null) {
      final String gemName = gemReference.getGemName();
      createWarning(visitor, psiElement, gemName, dep);
    }
  }

  protected static void createWarning(final RubyInspectionVisitor visitor,
                                      final PsiElement psiElement,
                                      final String gemName,
                                      final GemDependency requirement) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(psiElement);

    // if we have a Gemfile, and were doing inspection in another file, do not report
    final VirtualFile gemFile = BundlerUtil.getGemfile(module);
    // When the module has a Gemfile, only elements inside that Gemfile report; when getGemfile
    // returns null, elements in any file go on.
    if (gemFile != null && !gemFile.equals(PsiUtilCore.getVirtualFile(psiElement))) return;

    final Sdk sdk = module != null ? RModuleUtil.getInstance().findRubySdkForModule(module) : null;

    // An unsatisfiable requirement is reported before the SDK is looked at, so it is flagged even
    // for a module without an SDK.
    if (!requirement.canBeSatisfied()) {
      visitor.registerProblem(psiElement,
                              RBundle.message("gems.inspection.requirement.not.satisfiable", gemName),
                              new RemoveRequirementQuickFix());
    }
    else if (sdk != null) {
      if (!requirement.isSupportedBySdk(sdk)) {
        // An unsupported requirement stays silent when the call is wrapped in a modifier
        // statement, e.g. gem 'x' if cond, or when the requirement lists platforms.
        if (!(psiElement.getParent() instanceof RModifierStatement) && requirement.getPlatforms() == null) {
          // not guarded by a modifier condition and no platforms given
          visitor.registerProblem(psiElement, RBundle.message("gems.inspection.gem.not.supported.by.sdk", gemName, sdk.getName()),
                                  new LocalQuickFix[0]);
        }
      }
      else {
        final GemInfo gem = RubyGemSearchUtil.findGem(module, sdk, requirement);
        if (gem != null) {
          // gem matched as expected, so nothing useful to report
        }
        else {
          // A second lookup by name alone tells apart no installed version at all from versions
          // that exist but miss the requirement, choosing between the two messages.
          final GemInfo earlierFoundGem = RubyGemSearchUtil.findGem(module, sdk, gemName);
          final String errorMessage =
            earlierFoundGem == null
            ? RBundle.message("gems.inspection.gem.not.available", gemName, sdk.getName())
            : RBundle.message("gems.inspection.gem.with.requirements.not.available", gemName, sdk.getName());

          final List<LocalQuickFix> fixes = new ArrayList<>();

          // With a Gemfile, the fixes are the SDK configurator's bundle install actions. Without
          // one, a direct install fix is added unless the gem comes from a path or git.
          if (gemFile != null) {
            fixes.addAll(RubySdkConfigurator.notNullFrom(sdk).getBundleInstallQuickFixes(sdk, module));
          }

          final boolean isGitOrFromPath = requirement.isFromPath() || requirement.isGit();

          if (gemFile == null && !isGitOrFromPath) {
            fixes.add(new InstallGemQuickFix(sdk, module, requirement));
          }

          // The list is empty when there is no Gemfile and the requirement is path or git based,
          // or when the configurator returns no fixes. Both cases get the git-dependency message
          // instead.
          if (!fixes.isEmpty()) {
            visitor.registerProblem(psiElement, errorMessage, fixes.toArray(LocalQuickFix.EMPTY_ARRAY));
          }
          else {
            // note: skip local and git gems
            visitor.registerProblem(psiElement, RBundle.message("gems.inspection.git.dependency.not.allowed"), new LocalQuickFix[0]);
          }
        }
      }
    }
    else {
      // note: no ruby sdk found for current module
      visitor.registerProblem(psiElement, RBundle.message("gems.inspection.gem.no.sdk", gemName), new LocalQuickFix[0]);
    }
  }

  @Nullable
  public static GemReference findGemReference(final PsiElement psiElement) {
    // Lets a cancelled inspection pass stop here, before any PSI walk for the covering call.
    ProgressManager.checkCanceled();

    // Check if we have a gem call
    final RCall call = RubyPsiUtil.getCoveringRCall(psiElement);

    // Only elements covered by a call typed as GEM_CALL can yield a gem reference; anything else
    // returns null without reading references.
    if (call == null || call.getCallType() != GemCallTypeProvider.GEM_CALL) {
      return null;
    }

    // Find and check gem reference
    final PsiReference[] references = psiElement.getReferences();
    // The first GemReference among the element's references is returned, and any later ones are
    // ignored.
    for (PsiReference reference : references) {
      if (reference instanceof GemReference) {
        return (GemReference)reference;
      }
    }

    return null;
  }

  private void calculateAndUpdateHasMissing(final PsiElement element) {
    if (hasMissingCalculated) {
      return;
    }

    // Under Gemfile and only then, do these special checks
    final Module module = ModuleUtilCore.findModuleForPsiElement(element);
    final VirtualFile gemFile = BundlerUtil.getGemfile(module);

    // Computed only for an element in the module's Gemfile. From any other file the flag stays
    // false, yet it is still marked as calculated, so later Gemfile elements of this visitor never
    // recompute it.
    if (gemFile != null && gemFile.equals(element.getContainingFile().getVirtualFile())) {
      myDefinitelyHasMissingGems = BundlerGemInfrastructure.hasMissingGems(gemFile);
    }

    hasMissingCalculated = true;
  }
}
