/*
 * Decides whether Sinatra applies to a module or a file, and pulls template names out of Sinatra
 * app files. A module counts when the sinatra gem is found for it; a file counts when its module
 * does and one of its requires has a path containing sinatra. Both answers are cached and
 * recomputed when project roots change, and the file answer also when the file itself changes.
 * processNamedTemplates scans only top-level block calls whose call type equals TEMPLATE.
 */
package org.jetbrains.plugins.ruby.sinatra;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.Consumer;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RequireInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class SinatraUtil {

  public static final String SINATRA_GEM_NAME = "sinatra";

  public static final String SINATRA = "sinatra";

  public static final String VIEWS = "views";

  public static boolean isSinatraEnabled(@NotNull PsiElement context) {
    Module module = ModuleUtilCore.findModuleForPsiElement(context);
    if (module == null)
      return false;

    //noinspection ConstantConditions
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      GemInfo gem = RubyProjectGemSearchService.Companion.findGem(module, SINATRA);

      boolean result = gem != null;

      return new CachedValueProvider.Result<>(result, ProjectRootModificationTracker.getInstance(module.getProject()));
    });
  }

  public static boolean isSinatraAppFile(@NotNull PsiFile file) {
    // The file is a dependency, so editing it, say adding require 'sinatra', invalidates the
    // cached answer.
    return CachedValuesManager.getCachedValue(file, () -> {
      Project project = file.getProject();

      return CachedValueProvider.Result.create(
        isSinatraAppFileImpl(file),
        file, ProjectRootModificationTracker.getInstance(project)
      );
    });
  }

  @Nullable
  public static VirtualFile getViewsFolder(final Module module) {
    if (RModuleUtil.getInstance().hasRubySupport(module)) {
      final VirtualFile root = RModuleUtil.getInstance().getFirstContentRoot(module);
      if (root != null) {
        // Only direct children of the first content root are checked, so a views folder nested
        // deeper is not found; the first match wins.
        final VirtualFile[] roots = root.getChildren();
        for (final VirtualFile child : roots) {
          if (child.isDirectory() && child.getName().equals(VIEWS)) {
            return child;
          }
        }
      }
    }

    return null;
  }

  public static void processNamedTemplates(@NotNull RFile file, @NotNull Consumer<? super String> templateNameConsumer) {
    if (isSinatraAppFile(file)) {
      // Each matching call yields its list of template names from getData, handed one by one to
      // the consumer.
      processAllCalls(file, SinatraCallTypeProvider.TEMPLATE, call -> {
        call.getData(SinatraCallTypeProvider.TEMPLATE).forEach(templateNameConsumer::consume);
      });
    }
  }

  private static void processAllCalls(@NotNull RFile rFile, RubyCallType<?> type, Consumer<? super RCall> callConsumer) {
    // Only top-level statements are visited, and only block calls count, so a template call
    // without a block, or one nested inside a class, is skipped.
    List<RPsiElement> statements = rFile.getCompoundStatement().getStatements();

    for (RPsiElement statement : statements) {
      // Lets a cancelled operation stop between statements on long files.
      ProgressManager.checkCanceled();
      if (statement instanceof RBlockCall blockCall) {
        if (blockCall.getCall() instanceof RCall call) {

          RubyCallType<?> callType = call.getCallType();

          // Compared with equals against the registered instance, for instance a top-level block
          // call of template.
          if (callType.equals(type)) {
            callConsumer.consume(call);
          }
        }
      }
    }
  }

  private static boolean isSinatraAppFileImpl(PsiFile file) {
    // The module-level gem check comes first, so without the gem no requires are computed.
    if (!SinatraUtil.isSinatraEnabled(file))
      return false;

    if (file instanceof RFile) {
      final VirtualFile virtualFile = RubyPsiUtil.getVirtualFileFromElement(file);
      if (virtualFile == null) {
        return false;
      }

      List<RequireInfo> requires = RFileUtil.computeRequires((RFile)file);
      for (RequireInfo require : requires) {
        // Substring match: require 'sinatra/base' counts, and so would any path merely containing
        // sinatra.
        if (require.getPath().contains(SINATRA)) return true;
      }
    }
    return false;
  }
}
