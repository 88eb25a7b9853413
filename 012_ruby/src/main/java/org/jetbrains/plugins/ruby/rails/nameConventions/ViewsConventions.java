package org.jetbrains.plugins.ruby.rails.nameConventions;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsViewFileTypesProvider;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPath;
import org.jetbrains.plugins.ruby.rails.langs.RJSFileType;
import org.jetbrains.plugins.ruby.rails.langs.RXMLFileType;

/**
 * Rails conventions for view and layout files: {@code app/views/users/show.html.erb} is the view "users/show" with the
 * extensions "html" and "erb"; a view whose name starts with an underscore is a partial.
 */
public final class ViewsConventions {
  private static final String LAYOUTS = "layouts";
  private static final char PARTIAL_PREFIX = '_';

  private ViewsConventions() {
  }

  /**
   * The name of a view or layout without its extensions; a folder part is kept: "users/show.html.erb" gives
   * "users/show".
   */
  @NotNull
  public static String getViewOrLayoutNameByFileName(@NotNull String fileName) {
    // The dot is searched for only after the last slash, so a dot in a folder name does not cut
    // the name: "v1.2/show.html.erb" gives "v1.2/show". A name starting with a dot ("users/.keep")
    // leaves only the folder part, "users/".
    final int nameStart = fileName.lastIndexOf('/') + 1;
    final int dot = fileName.indexOf('.', nameStart);
    return dot < 0 ? fileName : fileName.substring(0, dot);
  }

  /**
   * The extensions of a view file name, in order: "show.html.erb" gives ["html", "erb"], "show" none.
   */
  @NotNull
  public static List<String> getViewExtensions(@NotNull String fileName) {
    final int nameStart = fileName.lastIndexOf('/') + 1;
    final int dot = fileName.indexOf('.', nameStart);
    // A name with no dot, or whose only dot is its last character ("show."), has no extensions.
    if (dot < 0 || dot == fileName.length() - 1) return Collections.emptyList();
    // Empty parts from doubled dots are dropped, so "show.html..erb" gives ["html", "erb"]; the
    // list is unmodifiable.
    return Arrays.stream(fileName.substring(dot + 1).split("\\.")).filter(part -> !part.isEmpty()).toList();
  }

  /**
   * A partial's name starts with an underscore ("_form"), in its last path segment.
   */
  public static boolean isPartialViewName(@NotNull String viewName) {
    final int nameStart = viewName.lastIndexOf('/') + 1;
    // An empty name, or one ending in "/", has no last segment and is never a partial.
    return nameStart < viewName.length() && viewName.charAt(nameStart) == PARTIAL_PREFIX;
  }

  /**
   * View templates are files whose language a {@link RailsViewFileTypesProvider} names, and RJS and builder files.
   */
  public static boolean isTemplateFileType(@Nullable FileType fileType) {
    // RJS and builder files count as templates whatever the providers name.
    if (fileType instanceof RJSFileType || fileType instanceof RXMLFileType) return true;
    if (!(fileType instanceof LanguageFileType languageFileType)) return false;
    final Language language = languageFileType.getLanguage();
    // The providers are asked on each call, so a provider registered later is taken into account.
    for (RailsViewFileTypesProvider provider : RailsViewFileTypesProvider.EP_NAME.getExtensionList()) {
      if (provider.getViewLanguages().contains(language)) return true;
    }
    return false;
  }

  /**
   * A layout is a view template file; which controller it belongs to is given by its name.
   */
  public static boolean isLayoutFile(@NotNull VirtualFile file) {
    // Any template file passes; whether it lies in a layouts folder is not checked here.
    return !file.isDirectory() && isTemplateFileType(file.getFileType());
  }

  /**
   * The action a view or layout file renders for: "index.html.erb" gives "index".
   */
  @NotNull
  public static String getActionMethodNameByView(@NotNull VirtualFile file) {
    return getViewOrLayoutNameByFileName(file.getName());
  }

  /**
   * The path of a folder below one of the module's layouts folders ("" for a layouts folder itself), or null when
   * the folder is not below one.
   */
  @Nullable
  public static String getRelativePathOfLayoutsFolder(@NotNull String folderUrl, @NotNull Module module) {
    // The first layouts folder that contains the folder gives the answer.
    for (String layoutsUrl : RailsPaths.getInstance(module).getUrls(RailsPath.APP_VIEWS, LAYOUTS)) {
      if (folderUrl.equals(layoutsUrl)) return "";
      // The "/" is appended so that a sibling such as "layouts_old" does not match "layouts";
      // ".../layouts/admin" gives "admin".
      if (folderUrl.startsWith(layoutsUrl + "/")) return folderUrl.substring(layoutsUrl.length() + 1);
    }
    return null;
  }
}
