/*
 * Static helpers for gem-related UI. They build red HTML error text for an SDK that has no
 * RubyGems support or has a missing home path. They also turn a map of failed gem dependencies
 * into error text and show it in an error dialog, and build combo box models of distinct gem
 * versions with the highest first. The Module overload of showInstallErrors delegates to the
 * Project overload, which calls buildInstallErrorsText and opens a dialog only when that returns
 * text.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;

public final class GemUiUtil {
  /**
   * Reverses the version comparison so that higher versions sort first, for example "2.0" before
   * "1.5".
   */
  private static final Comparator<String> COMPARATOR = Collections.reverseOrder(VersionComparatorUtil::compare);

  private GemUiUtil() {
  }

  /**
   * Nests the given chunks inside a left tag, inside a red font tag, with everything wrapped in an
   * HTML body.
   */
  private static @NotNull @NlsSafe String wrapWithHtmlBodyRedFontLeft(@NotNull HtmlChunk @NotNull ... chunks) {
    return new HtmlBuilder()
      .append(HtmlChunk.tag("font")
                .attr("color", "red")
                .child(HtmlChunk.tag("left")
                         .children(chunks)))
      .wrapWithHtmlBody().toString();
  }

  public static @NlsSafe String buildInvalidGemsText(Sdk sdk, boolean hasRubyGemsSupport) {
    HtmlChunk.Element leftChunk = HtmlChunk.tag("left");
    // Without RubyGems support the text says gems are not installed and adds an install link.
    // Otherwise it reports that the SDK home path does not exist, naming that path and the SDK.
    if (!hasRubyGemsSupport) {
      leftChunk = leftChunk.addText(RBundle.message("gems.not.installed.for.sdk", sdk.getName()));
      leftChunk = leftChunk.child(RBundle.link("https://rubygems.org/", "gems.not.installed.for.sdk.install.link.text"));
    } else {
      leftChunk = leftChunk.addText(RBundle.message("sdk.error.home.path.doesnt.exists", sdk.getHomePath(), sdk.getName()));
    }
    return new HtmlBuilder()
      .append(HtmlChunk.tag("font").attr("color", "red").child(leftChunk)).wrapWithHtmlBody().toString();
  }

  public static void showInstallErrors(@Nullable final Module module,
                                       final Map<GemDependency, String> gemDependencyWithErrorMap) {
    // A null module becomes a null project, so the dialog opens without a parent project.
    showInstallErrors(module == null ? null : module.getProject(), gemDependencyWithErrorMap);
  }

  public static void showInstallErrors(@Nullable Project project,
                                       final Map<GemDependency, String> gemDependencyWithErrorMap) {
    final String errorText = buildInstallErrorsText(gemDependencyWithErrorMap);
    // An empty error map yields null text, and in that case no dialog is shown.
    if (errorText != null) {
      Messages.showErrorDialog(project, errorText, RBundle.message("gems.gem.installing.failed"));
    }
  }

  public static @NlsContexts.PopupContent @Nullable String buildInstallErrorsText(Map<GemDependency, String> gemDependencyWithErrorMap) {
    // Returns null, not an empty string, so callers can tell that there is nothing to report.
    if (gemDependencyWithErrorMap.isEmpty())
      return null;
    boolean compilationFailed = false;
    StringBuilder errors = new StringBuilder();
    errors.append(RBundle.message("gems.gem.installing.failed.list")).append("\n");
    for (Map.Entry<GemDependency, String> entry : gemDependencyWithErrorMap.entrySet()) {
      final GemDependency dependency = entry.getKey();
      final String message = entry.getValue();
      errors.append(dependency.getDescription());
      // Plain substring checks on each gem's error message detect failures to build native
      // extensions.
      if (message.contains("Failed to build gem native extension") ||
          message.contains("native gem requires installed build tools")) {
        compilationFailed = true;
      }
      errors.append(": ").append(message).append("\n");
    }
    // Only on Windows, and only after a native build failure, is the text turned into HTML with a
    // DevKit hint appended. In every other case it is returned as plain text with newline
    // separators.
    if (SystemInfo.isWindows && compilationFailed) {
      errors.insert(0, "<html><body>");
      errors.append("<br>");
      @NlsSafe String rubyDevKit = "<a href=\"https://github.com/oneclick/rubyinstaller/wiki/Development-Kit\">DevKit</a>";
      errors.append(RBundle.message("popup.context.compilation.failed.ruby.devkit", rubyDevKit)).append("\n");
      errors.append("</body></html>");
      // The replacement runs after everything is appended, so the header, each "description:
      // message" entry and the hint each end in a line break.
      return errors.toString().replace("\n", "<br>");
    }
    return errors.toString();
  }

  public static CollectionComboBoxModel<String> buildGemVersionsModel(final @NotNull List<? extends GemInfo> gems,
                                                                      final @Nullable String customFirstItem) {
    // Adds no separator and no preferred selection.
    return buildGemVersionsModel(gems, customFirstItem, false, null);
  }

  public static CollectionComboBoxModel<String> buildGemVersionsModel(final @NotNull List<? extends GemInfo> gems,
                                                                      final @Nullable String customFirstItem,
                                                                      boolean addSeparatorAfterCustomItem,
                                                                      final @Nullable String valueToSelect) {
    // distinct runs before sorting, so a version reported by several gems appears once. For
    // example, "1.0", "2.0", "1.0" becomes "2.0", "1.0".
    final List<String> gemVersions = gems.stream()
      .map(gem -> gem.getVersion())
      .distinct()
      .sorted(COMPARATOR)
      .collect(Collectors.toList());

    if (customFirstItem != null) {
      // The custom item goes to index 0, ahead of all versions. The separator marker follows it at
      // index 1, but only when a custom item exists.
      gemVersions.add(0, customFirstItem);
      if (addSeparatorAfterCustomItem) {
        gemVersions.add(1, "!!!separator!!!");
      }
    }
    // Selects valueToSelect if the list contains it, otherwise the first entry, otherwise null for
    // an empty list. For example, versions "2.0", "1.0" with custom item "latest" and
    // valueToSelect "3.0" select "latest".
    final String itemToSelect = valueToSelect != null && gemVersions.contains(valueToSelect) ? valueToSelect : gemVersions.isEmpty() ? null : gemVersions.get(0);

    return new CollectionComboBoxModel<>(gemVersions, itemToSelect);
  }

  public static void showNoSdkInstallError(Project project) {
    Messages.showErrorDialog(project, RBundle.message("gems.gem.installing.failed.no.sdk"), RBundle.message("gems.gem.installing.failed"));
  }
}
