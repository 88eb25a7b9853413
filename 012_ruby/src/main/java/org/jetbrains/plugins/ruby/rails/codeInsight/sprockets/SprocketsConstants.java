/*
 * Holds the Sprockets directive names and the regex that recognises a directive line, along with
 * the group indexes other classes read from its matches. It also has helpers for asset folder
 * names, for checking whether an item sits directly in a Rails asset root, and for deciding which
 * directives take directories.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.ObjectUtils;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;

public final class SprocketsConstants {

  public static final String REQUIRE = "require";
  public static final String INCLUDE = "include";
  public static final String REQUIRE_DIRECTORY = "require_directory";
  public static final String REQUIRE_SELF = "require_self";
  public static final String REQUIRE_TREE = "require_tree";
  public static final String DEPEND_ON = "depend_on";
  public static final String DEPEND_ON_ASSET = "depend_on_asset";
  public static final String COMPAT = "compat";
  public static final String STUB = "stub";

  /**
   * Completion adds keywords in this array order.
   */
  public static final String[] KEYWORDS = new String[]{STUB, COMPAT, DEPEND_ON, DEPEND_ON_ASSET, INCLUDE, REQUIRE, REQUIRE_DIRECTORY,
    REQUIRE_SELF, REQUIRE_TREE};

  /**
   * A line is a comment prefix (an optionally indented "*", or "//" or "#"), then "=", a word
   * keyword, optional spaces, and one non-space argument optionally wrapped in angle brackets.
   * Example: "//= require_tree ." gives keyword "require_tree", whitespace " " and argument ".".
   */
  public static final Pattern SPROCKET_COMMENT =
    Pattern.compile("^(\\s*\\*|//|#)\\s*=\\s*((\\w+)(\\s*))(<?\\S*>?)\\s*$");

  /**
   * These indexes count opening parentheses in SPROCKET_COMMENT, so they must change whenever the
   * pattern's groups do.
   */
  public static final int KEYWORD_AND_WHITESPACES_GROUP = 2;
  public static final int KEYWORD_GROUP = 3;
  public static final int WHITESPACES_GROUP = 4;
  public static final int ARG_GROUP = 5;

  public static final String JAVASCRIPTS = "javascripts";
  public static final String STYLESHEETS = "stylesheets";
  public static final String IMAGES = "images";

  private SprocketsConstants() {

  }

  public static boolean isMatchesAssetsGroup(String name) {
    return STYLESHEETS.equals(name) || JAVASCRIPTS.equals(name) || IMAGES.equals(name);
  }

  /**
   * True only when the item's parent directory is itself one of the app, lib or vendor asset roots
   * that RailsPaths reports for the item's module. It is false when there is no module or no
   * parent.
   */
  public static boolean isInAssetsGroup(@NotNull PsiFileSystemItem item) {
    Module module = ModuleUtilCore.findModuleForPsiElement(item);
    VirtualFile parent = ObjectUtils.doIfNotNull(item.getParent(), PsiFileSystemItem::getVirtualFile);
    if (module == null || parent == null) return false;

    RailsPaths paths = RailsPaths.getInstance(module);
    return paths.findFiles("app/assets").contains(parent)
      || paths.findFiles("lib/assets").contains(parent)
      || paths.findFiles("vendor/assets").contains(parent);
  }

  /**
   * False for the five directives that name single files. True for everything else, including
   * require_tree, require_directory, require_self, compat and unknown names.
   */
  static boolean acceptsDirectories(String directive) {
    return ! ( INCLUDE.equals(directive) ||
               REQUIRE.equals(directive) ||
               DEPEND_ON.equals(directive) ||
               STUB.equals(directive) ||
               DEPEND_ON_ASSET.equals(directive) );
  }
}
