/*
 * Gives special Ruby files (Gemfile, gemspec, Capfile or deploy file, Rakefile, Guardfile, Rack
 * config) a symbol for the file itself that mixes in the DSL class or module for that kind of
 * file. createSymbolByContainer tests the file's virtual file against each PROVIDERS predicate in
 * list order. For the first matching entry whose FQN resolves to a constant, it wraps the
 * container in a ClassModuleSymbolWithMixins with that constant as its only mixin. Any other
 * container, or a file with no match, yields null.
 */
package org.jetbrains.plugins.ruby.dsl;

import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerParamDefProvider;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.rack.RackUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbolWithMixins;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.tasks.capistrano.CapistranoUtil;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtilBase;

final class RubySpecialFilesSymbolProvider implements RubySymbolProvider {

  private static final FQN GEM_SPECIFICATION_FQN = FQN.of("Gem::Specification");
  private static final FQN CAPISTRANO_CONFIGURATION_FQN = FQN.of("Capistrano::Configuration");
  private static final FQN RAKE_DSL_FQN = FQN.of("Rake::DSL");
  private static final FQN GUARD_DSL_FQN = FQN.of("Guard::Dsl");
  private static final FQN RACK_DSL_FQN = FQN.of("Rack::Builder");
  /**
   * List order sets priority. If a file matches several predicates and the first constant cannot
   * be found, the next matching entry is tried.
   */
  private static final Collection<Pair<Predicate<VirtualFile>, FQN>> PROVIDERS = List.of(
    Pair.create(BundlerUtil::isGemfile, BundlerParamDefProvider.BUNDLER_CONTEXT_FQN),
    Pair.create(GemUtil::isGemspecFile, GEM_SPECIFICATION_FQN),
    Pair.create(file -> CapistranoUtil.isCapfile(file) || CapistranoUtil.isDeployFile(file), CAPISTRANO_CONFIGURATION_FQN),
    Pair.create(RakeUtilBase::isRakeFileByNamingConventions, RAKE_DSL_FQN),
    Pair.create(RubySpecialFilesSymbolProvider::isGuardFile, GUARD_DSL_FQN),
    Pair.create(RackUtil::isRackConfig, RACK_DSL_FQN)
  );

  @Override
  public Symbol createSymbolByContainer(@NotNull RContainer container,
                                        @NotNull FQN fqn,
                                        @Nullable Symbol parent) {
    // Only whole files get a DSL symbol. While the project is in dumb mode (indexes being
    // updated), the constant lookup is skipped and null is returned.
    if (!(container instanceof PsiFile) || DumbService.isDumb(container.getProject())) return null;

    VirtualFile file = RubyPsiUtil.getVirtualFileFromElement(container);
    // Without a virtual file there is no name to match, so null is returned.
    if (file == null) return null;

    for (var fqnProvider : PROVIDERS) {
      if (fqnProvider.getFirst().test(file)) {
        // The constant is looked up in the container's project, with the container as context. A
        // null result lets the loop go on to later entries.
        var dsl = SymbolUtil.findConstantByFQN(container.getProject(), fqnProvider.getSecond(), container);
        if (dsl != null) {
          // The found DSL constant is the single mixin; the other constructor arguments are passed
          // as null.
          return new ClassModuleSymbolWithMixins(container, null, Collections.singletonList(dsl), null, null);
        }
      }
    }

    return null;
  }

  private static boolean isGuardFile(@NotNull VirtualFile file) {
    // Case is ignored, so "guardfile" also matches, but a name with an extension such as
    // "Guardfile.rb" does not.
    return file.getName().equalsIgnoreCase("Guardfile");
  }
}
