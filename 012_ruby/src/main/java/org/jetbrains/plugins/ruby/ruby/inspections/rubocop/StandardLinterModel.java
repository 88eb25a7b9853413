/*
 * Describes the Standard gem as a linter model that reuses the Rubocop model's machinery. It
 * supplies its own gem and script names, refuses server mode, requires a Ruby 2.3 or newer SDK,
 * and picks autocorrect flags by gem version. Callers share the single INSTANCE, and the private
 * constructor stops any other instance from being made.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;

public final class StandardLinterModel extends RubocopLinterModel {

    public static final StandardLinterModel INSTANCE = new StandardLinterModel();
    private static final String STANDARD_GEM_NAME = "standard";
    private static final String STANDARD_GEM_SCRIPT_NAME = "standardrb";
    private static final String STANDARD_FIX_UNSAFELY_FLAG = "--fix-unsafely";

    private StandardLinterModel() {
    }

    @Override
    public @NotNull String getGemName() {
        return STANDARD_GEM_NAME;
    }

    @Override
    public boolean canRunInServerMode(@Nullable String gemVersion) {
        // Standard is never run in server mode
        return false;
    }

    @Override
    public boolean isSdkCompatible(@NotNull Sdk sdk) {
        // Standard requires Ruby 2.3+
        return RubyVersionUtil.isVersionGreaterOrEqual(sdk, "2.3");
    }

    @Override
    public @NotNull List<String> getAutocorrectArgs(@Nullable String gemVersion) {
        // Versions are compared component by component. "1.30" is at least 1.26, so it gets "-A
        // --fix-unsafely". "1.5" is below 1.26 (5 < 26) but at least 1.0, so it gets "-A". "0.9"
        // falls through to "-a".
        if (VersionComparatorUtil.compare(gemVersion, "1.26") >= 0) {
            // From 1.26 on, unsafe corrections have to be requested explicitly
            return List.of("-A", STANDARD_FIX_UNSAFELY_FLAG);
        }
        if (VersionComparatorUtil.compare(gemVersion, "1.0") >= 0) {
            return List.of("-A");
        }
        return List.of("-a");
    }

    @Override
    public @NotNull String getGemScriptName() {
        return STANDARD_GEM_SCRIPT_NAME;
    }

    @TestOnly
    public static void installStandard(@NotNull Sdk sdk) {
        // This test helper installs the gem into the given SDK through the base model's installer,
        // using the shared instance.
        StandardLinterModel.INSTANCE.installToSdk(null, sdk, null);
    }

}
