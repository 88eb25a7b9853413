/*
 * Holds stateless validation checks for the Warbler dialog, with no instances. checkEnvironment
 * inspects the module's SDK and its gems, and checkConfig tests the configured output file name.
 * Each returns a problem object describing the fix, or null when the check passes.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.helpers;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.StandardFileSystems;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.jruby.warbler.model.config.WarblerConfigModel;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerConfigProblem;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerEnvironmentProblem;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerEnvironmentProblemEnum;

public final class WarblerValidatorHelper {

    private WarblerValidatorHelper() {
    }

    /**
     * Checks run in a fixed order (SDK, then rails, then warbler), and only the first failure is
     * reported. For example, a non-JRuby SDK without rails yields WRONG_SDK alone.
     */
    @Nullable
    public static WarblerEnvironmentProblem checkEnvironment(@NotNull final Module module) {
        final Sdk sdk = ModuleRootManager.getInstance(module).getSdk();
        // An SDK counts as JRuby when its lower-cased name contains "jruby", so "JRuby 9" passes.
        // A missing SDK falls through to WRONG_SDK.
        if (sdk != null && StringUtil.toLowerCase(sdk.getName()).contains("jruby")) {
            GemInfo selectedGem = RubyGemSearchUtil.findGem(module, sdk, "rails");
            // A gem that is found but not valid is treated the same as a missing gem.
            if (selectedGem != null && selectedGem.isValid()) {
                selectedGem = RubyGemSearchUtil.findGem(module, sdk, "warbler");
                if (selectedGem == null || !selectedGem.isValid()) {
                    return new WarblerEnvironmentProblem(RBundle.message("warbler.validation.error.warbler.not.found"),
                                                         RBundle.message("warbler.validation.error.warbler.not.found.fix.title"),
                                                         WarblerEnvironmentProblemEnum.WARBLER_NOT_FOUND);
                }
            }
            else {
                return new WarblerEnvironmentProblem(RBundle.message("warbler.validation.error.rails.not.found"),
                                                     RBundle.message("warbler.validation.error.rails.not.found.fix.title"),
                                                     WarblerEnvironmentProblemEnum.RAILS_NOT_FOUND);
            }
        }
        else {
            return new WarblerEnvironmentProblem(RBundle.message("warbler.validation.error.jruby.sdk.not.found"),
                                                 RBundle.message("warbler.validation.error.jruby.sdk.not.found.fix.title"),
                                                 WarblerEnvironmentProblemEnum.WRONG_SDK);
        }

        // Reached only when the SDK, rails and warbler checks all pass; null means no problem.
        return null;
    }

    /**
     * Only the file name is checked: it must be a valid name on the local file system, otherwise a
     * fileName problem is returned.
     */
    @Nullable
    public static WarblerConfigProblem checkConfig(@NotNull final WarblerConfigModel config) {
        if (!StandardFileSystems.local().isValidName(config.getFileName())) {
            return new WarblerConfigProblem(RBundle.message("warbler.validation.error.fileName"));
        }
        return null;
    }
}
