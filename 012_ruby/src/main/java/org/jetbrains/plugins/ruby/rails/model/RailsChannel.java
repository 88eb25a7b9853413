/*
 * Models an Action Cable channel class of a Rails module and links it to its client script.
 * Lookups by class, by PSI file or by qualified name all end in the private fromFile. It requires
 * the file to sit under an app/channels root and picks the first top-level class whose name ends
 * in Channel. getClientFileUrls derives candidate asset URLs from that class name, and getClient
 * opens the first one that exists.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class RailsChannel extends RailsClassItem {

  public static final String CHANNEL_SUFFIX = "Channel";
  public static final String CHANNEL_FILE_NAME_SUFFIX = "_channel.rb";
  public static final String CHANNEL_CLIENT_SUFFIX = ".coffee";

  protected RailsChannel(@NotNull Module module, @NotNull RClass aClass) {
    super(module, aClass);
  }

  @NotNull
  @Override
  public String getName() {
    // Every instance built in this class holds a class that passed isActionCableClass, so its name
    // was non-null when it was checked.
    String result = getRClass().getName();
    assert result != null;
    return result;
  }

  @Nullable
  public static RailsChannel fromClass(@NotNull RClass rClass) {
    return RailsChannel.fromFile(rClass.getContainingFile());
  }

  @Nullable
  public static RailsChannel fromFile(@NotNull PsiFile psiFile) {
    final VirtualFile file = psiFile.getVirtualFile();
    return file == null ? null : fromFile(ModuleUtilCore.findModuleForPsiElement(psiFile), file);
  }

  @Nullable
  private static RailsChannel fromFile(@Nullable Module module, @NotNull VirtualFile file) {
    if (module == null) {
      return null;
    }
    // Files outside every configured app/channels root are rejected before any PSI is loaded.
    if (!VfsUtilCore.isUnderFiles(file, RailsPaths.getInstance(module).findFiles("app/channels"))) {
      return null;
    }

    PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(file);
    if (psiFile instanceof RFile) {
      // Only top-level classes are scanned, and the first whose name ends in Channel wins; a file
      // with none, or a non-Ruby file, yields null.
      for (RClass aClass : RContainerUtil.getTopLevelClasses((RFile)psiFile)) {
        if (isActionCableClass(aClass)) {
          return new RailsChannel(module, aClass);
        }
      }
    }
    return null;
  }

  @Nullable
  public static RailsChannel fromQualifiedName(final Module module, @NotNull final String fullQualifiedName) {
    final RailsApp app = RailsApp.fromModule(module);
    // Lookup by name runs only for a Rails 5 app with Rails support in the module; otherwise the
    // result is null.
    if (app != null && RailsFacetUtil.hasRailsSupport(module) && app.isRails5App()) {
      final String channelName = NamingConventions.toUnderscoreCase(fullQualifiedName, module);
      final RailsPaths paths = RailsPaths.getInstance(module);
      // The underscored name gets the app's project prefix and .rb appended, and each matching
      // file under app/channels is tried in turn until one holds a channel class.
      final String fileName = app.appendProjectPrefix(channelName) + ".rb";
      for (final VirtualFile file : paths.findFiles("app/channels", fileName)) {
        final RailsChannel channel = fromFile(module, file);
        if (channel != null) {
          return channel;
        }
      }
    }
    return null;
  }

  public PsiFile getClient() {
    final PsiManager psiManager = PsiManager.getInstance(getProject());
    // URLs are tried in the order getClientFileUrls returns them; the first that resolves to a
    // file decides the result even if no PSI file exists for it, and null means none resolved.
    for (String urlString : getClientFileUrls()) {
      final VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(urlString);
      if (file != null) {
        return psiManager.findFile(file);
      }
    }
    return null;
  }

  @NotNull
  public List<String> getClientFileUrls() {
    final String className = getRClass().getName();
    if (className == null) {
      return Collections.emptyList();
    }

    // The Channel suffix is cut before underscoring, so ChatChannel becomes Chat, which gives the
    // file name chat.coffee if its underscore form is chat; that name is searched under
    // app/assets/javascripts/channels.
    final String channelName = NamingConventions.toUnderscoreCase(StringUtil.trimEnd(className, CHANNEL_SUFFIX), myModule);
    final String fileName = channelName + CHANNEL_CLIENT_SUFFIX;
    return getApp().getPaths().getUrls("app/assets",
                                       "javascripts",
                                       "channels",
                                       fileName);
  }

  @NotNull
  @Override
  protected Project getProject() {
    return getRClass().getProject();
  }

  private static boolean isActionCableClass(@NotNull RClass rClass) {
    final String className = rClass.getName();
    return className != null && className.endsWith(CHANNEL_SUFFIX);
  }
}
