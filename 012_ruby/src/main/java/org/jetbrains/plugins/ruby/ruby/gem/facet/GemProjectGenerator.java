/*
 * Creates a new gem project by running bundler's gem scaffolding command, then refreshes the
 * generated files and registers test source roots. doGenerateProject needs a Ruby SDK on the
 * module and installs bundler first when the SDK lacks it. It builds the command-line flags from
 * the wizard settings. The name of the executable-folder flag depends on the installed bundler
 * version.
 */
package org.jetbrains.plugins.ruby.ruby.gem.facet;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.InternalIgnoreDependencyViolation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.ProjectGeneratorPeer;
import com.intellij.util.text.VersionComparatorUtil;

import icons.RubyIcons;

import java.util.StringJoiner;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.application.wizard.GemWizardSettings;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.GemProjectUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.wizard.GemGeneratorPeer;
import org.jetbrains.plugins.ruby.wizard.RubyFrameworkProjectGenerator;
import org.jetbrains.plugins.ruby.wizard.RubyWizardSharedSettings;

@InternalIgnoreDependencyViolation
public final class GemProjectGenerator extends RubyFrameworkProjectGenerator<GemWizardSettings> {
    private static final Logger LOG = Logger.getInstance(GemProjectGenerator.class);

    @NotNull
    @Override
    @Nls
    public String getName() {
        return RBundle.message("gem.project.generator.name");
    }

    @NotNull
    @Override
    public Icon getLogo() {
        return RubyIcons.Ruby.Rubygems;
    }

    @Override
    public void doGenerateProject(@NotNull final Project project,
                                  @NotNull final VirtualFile baseDir,
                                  @NotNull final GemWizardSettings settings,
                                  @NotNull final Module module) {
        final Sdk sdk = ModuleRootManager.getInstance(module).getSdk();
        // Without an SDK no gem command can run, so generation logs an error and stops before
        // touching the project.
        if (sdk == null) {
            LOG.error("Cannot detect ruby SDK...");
            return;
        }

        // The bundle gem command needs bundler in the SDK, so bundler is installed first when the
        // lookup returns null.
        if (BundlerUtil.getBundlerGem(sdk, null, false) == null) {
            GemProjectUtil.installBundler(module, sdk);
        }

        // Arguments are joined with spaces. The module name becomes the gem name, each boolean
        // setting becomes --name or --no-name, and the test framework is passed as
        // --test=<option>. For example, with executables off and the MIT license on under a recent
        // bundler, the string contains "--no-exe" and "--mit".
        StringJoiner stringJoiner = new StringJoiner(" ")
                .add(module.getName())
                .add(getOption(getExeOptionName(module, sdk), settings.isGenerateBinaryExecutable()))
                .add(getOption("coc", settings.isGenerateCodeOfConduct()))
                .add(getOption("ext", settings.isGenerateCExtensionBoilerplate()))
                .add(getOption("mit", settings.isGenerateMitLicense()))
                .add("--test=" + settings.getTestType().getOptionName());
        // The command runs in the parent of baseDir because bundle gem creates its own folder
        // named after its first argument. The callback marks baseDir dirty and refreshes it
        // recursively so the IDE sees the generated files.
        GemRunner.bundle(
            module,
            sdk,
            "gem",
            null,
            baseDir.getParent(),
            () -> VfsUtil.markDirtyAndRefresh(true, true, true, baseDir),
            stringJoiner.toString());

        // Test source roots are set up in the module model after the gem command has been issued.
        ModuleRootModificationUtil.updateModel(module, model -> setupStandardTestSourceRoots(baseDir, model));
    }

    @Override
    @Nullable
    protected Sdk getSdkForNewProject(@NotNull GemWizardSettings settings) {
        return settings.getSdk();
    }

    @NotNull
    private static String getOption(@NotNull String optionName, boolean isEnabled) {
        // Builds a flag such as "--coc" when the setting is enabled, or "--no-coc" when it is
        // disabled.
        return "--" + (isEnabled ? "" : "no-") + optionName;
    }

    @NotNull
    private static String getExeOptionName(@NotNull Module module, @NotNull Sdk sdk) {
        GemInfo bundler = RubyGemSearchUtil.findGem(module, sdk, "bundler");
        // Bundler versions below 1.12.0 use "bin" for the executable option, while newer or
        // undetected bundler gets "exe". For example, version 1.11.2 compares below 1.12.0 and
        // yields --bin or --no-bin.
        if (bundler != null && VersionComparatorUtil.compare(bundler.getVersion(), "1.12.0") < 0) {
            return "bin";
        }
        return "exe";
    }

    @Override
    @NotNull
    public String getParentGroupName() {
        return "Ruby";
    }

    @NotNull
    @Override
    protected ProjectGeneratorPeer<GemWizardSettings> createPeer(@NotNull RubyWizardSharedSettings sharedSettings) {
        return new GemGeneratorPeer(sharedSettings);
    }
}
