package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallCommandOptions;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.sdk.RbConfig;

/**
 * Finds a module's Gemfile and Gemfile.lock and runs Bundler's gem.
 */
public final class BundlerUtil {
  public static final String GEMFILE = "Gemfile";
  public static final String GEMS_RB = "gems.rb";
  public static final String GEMFILE_LOCK = "Gemfile.lock";
  public static final String GEMS_LOCKED = "gems.locked";
  public static final String BUNDLER_GEM_NAME = "bundler";
  public static final String BUNDLER_SCRIPT_NAME = "bundle";
  /**
   * Bundler's per-project settings directory.
   */
  public static final String BUNDLER_DIR = ".bundle";
  private static final String GEMFILE_EXTENSION = "gemfile";

  private BundlerUtil() {
  }

  /**
   * "Gemfile", "gems.rb" or a "*.gemfile" file.
   */
  public static boolean isGemfile(@Nullable VirtualFile file) {
    if (file == null || file.isDirectory()) return false;
    String name = file.getName();
    // getExtension has no dot and is case-sensitive. "rails_7.gemfile" has the extension
    // "gemfile"; "Gemfile" itself has no extension and matches by name.
    return GEMFILE.equals(name) || GEMS_RB.equals(name) || GEMFILE_EXTENSION.equals(file.getExtension());
  }

  public static boolean isGemfile(@Nullable PsiFile file) {
    return file != null && isGemfile(file.getOriginalFile().getVirtualFile());
  }

  public static boolean isBundlerDir(@Nullable VirtualFile file) {
    return file != null && file.isDirectory() && BUNDLER_DIR.equals(file.getName());
  }

  /**
   * The Gemfile (or gems.rb) of the directory, or null.
   */
  public static @Nullable VirtualFile getGemfile(@NotNull Project project, @Nullable VirtualFile dir) {
    if (dir == null || !dir.isDirectory()) return null;
    VirtualFile gemfile = dir.findChild(GEMFILE);
    // When both files exist, "Gemfile" is taken over "gems.rb".
    if (gemfile == null) gemfile = dir.findChild(GEMS_RB);
    // A directory called "Gemfile" gives null here, and "gems.rb" is then not looked for.
    return gemfile != null && !gemfile.isDirectory() ? gemfile : null;
  }

  /**
   * The Gemfile at the first of the module's content roots that has one, or null.
   */
  public static @Nullable VirtualFile getGemfile(@Nullable Module module) {
    // A disposed module is answered before ModuleRootManager is asked for it.
    if (module == null || module.isDisposed()) return null;
    // The content roots are searched in their order, and the first Gemfile found wins.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      VirtualFile gemfile = getGemfile(module.getProject(), root);
      if (gemfile != null) return gemfile;
    }
    return null;
  }

  public static boolean hasGemfile(@Nullable Module module) {
    return getGemfile(module) != null;
  }

  public static @Nullable RFile getGemfilePsiFile(@Nullable Module module) {
    VirtualFile gemfile = getGemfile(module);
    // module is non-null here, because a non-null gemfile comes only from a non-null module. A
    // file whose PSI is not Ruby gives null.
    return gemfile == null ? null : PsiManager.getInstance(module.getProject()).findFile(gemfile) instanceof RFile rFile ? rFile : null;
  }

  /**
   * The lock file beside the module's Gemfile: "Gemfile.lock", or "gems.locked" beside "gems.rb".
   */
  public static @Nullable VirtualFile getGemfileLock(@Nullable Module module) {
    VirtualFile gemfile = getGemfile(module);
    VirtualFile dir = gemfile == null ? null : gemfile.getParent();
    if (dir == null) return null;
    // gemfile is non-null whenever dir is. Only "gems.rb" pairs with "gems.locked"; a "Gemfile"
    // pairs with "Gemfile.lock". This is null when the lock file does not exist.
    return dir.findChild(GEMS_RB.equals(gemfile.getName()) ? GEMS_LOCKED : GEMFILE_LOCK);
  }

  /**
   * The lock file after reloading the Gemfile's directory from disk, for a lock Bundler just wrote.
   */
  public static @Nullable VirtualFile getGemfileLockWithRefresh(@Nullable Module module) {
    VirtualFile gemfile = getGemfile(module);
    VirtualFile dir = gemfile == null ? null : gemfile.getParent();
    if (dir == null) return null;
    // A synchronous, non-recursive refresh reloads only this directory's children. That is enough
    // to see a lock file just written beside the Gemfile.
    dir.refresh(false, false);
    return getGemfileLock(module);
  }

  /**
   * The bundler gem the module uses with the SDK (any module when null), or null. The gem search
   * drops its cache on every library change, so {@code refresh} asks for nothing more.
   */
  public static @Nullable GemInfo getBundlerGem(@Nullable Sdk sdk, @Nullable Module module, boolean refresh) {
    return RubyGemSearchUtil.findGem(module, sdk, BUNDLER_GEM_NAME);
  }

  public static @Nullable String getBundlerScriptPath(@Nullable Sdk sdk, @Nullable Module module) {
    return RubyGemExecutionContext.getScriptPath(sdk, module, BUNDLER_GEM_NAME, BUNDLER_SCRIPT_NAME);
  }

  /**
   * Points Bundler at the Gemfile through BUNDLE_GEMFILE.
   */
  public static void addBundlerEnvironment(@NotNull Map<String, String> env,
                                           @Nullable Sdk sdk,
                                           @Nullable Module module,
                                           @Nullable VirtualFile gemfile) {
    if (gemfile != null) {
      // Without a Gemfile, env is left unchanged.
      env.put("BUNDLE_GEMFILE", gemfile.getPath());
    }
  }

  /**
   * Installs the bundler gem in a console; {@code onSuccess} runs once it is installed.
   */
  public static void installBundlerInConsole(@NotNull Module module, @NotNull Sdk sdk, @Nullable Runnable onSuccess) {
    ProcessListener listener = onSuccess == null ? null : new ProcessListener() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        // Only exit code 0 runs onSuccess; any other exit code skips it.
        if (event.getExitCode() == 0) onSuccess.run();
      }
    };
    GemRunner.installInConsole(module, sdk, List.of(GemDependency.any(BUNDLER_GEM_NAME)), listener, new GemInstallCommandOptions(),
                               "gem install " + BUNDLER_GEM_NAME);
  }

  /**
   * Opens the Gemfile of the directory in an editor.
   */
  public static void openGemFileInEditor(@NotNull Project project, @NotNull String dirPath) {
    // Refreshing before the lookup finds a directory just created on disk. A missing directory is
    // null, getGemfile then gives null, and nothing opens.
    VirtualFile dir = LocalFileSystem.getInstance().refreshAndFindFileByPath(dirPath);
    VirtualFile gemfile = getGemfile(project, dir);
    if (gemfile != null) {
      FileEditorManager.getInstance(project).openFile(gemfile, true);
    }
  }

  /**
   * Whether the file declares the gem ("gem 'name'" or "config.gem 'name'").
   */
  public static boolean isGemMentioned(@NotNull RFile file, @NotNull Sdk sdk, @NotNull String gemName) {
    return gemDeclaration(gemName).matcher(file.getText()).find();
  }

  /**
   * Adds "gem 'name', options" to the Gemfile's group block, made at the end when there is none;
   * returns the offset of the added line.
   */
  public static int addGemToGemfile(@NotNull RFile gemfile, @NotNull String gemName, @NotNull String group, @NotNull String options) {
    Document document = PsiDocumentManager.getInstance(gemfile.getProject()).getDocument(gemfile);
    // Without a document, nothing is inserted and 0 is returned.
    if (document == null) return 0;
    // The line is indented two spaces for the group body and carries its own line break, so the
    // line after it stays separate.
    String gemLine = "  gem '" + gemName + "'" + (options.isEmpty() ? "" : ", " + options) + "\n";
    // The group name is quoted, and \b stops ":test" from matching ":test_env". Only the group
    // named right after "group" matches: "group :development, :test do" is found for development,
    // not for test.
    Matcher groupBlock = Pattern.compile("^group\\s+:" + Pattern.quote(group) + "\\b.*\\bdo\\s*$", Pattern.MULTILINE)
      .matcher(document.getText());
    int offset;
    if (groupBlock.find()) {
      // In MULTILINE mode $ matches just before a line break, so end() lies before the break. The
      // +1 puts the gem at the start of the line after the "do" line.
      offset = groupBlock.end() + 1;
      document.insertString(offset, gemLine);
    }
    else {
      String text = document.getText();
      // This keeps one blank line before the new block. When the text already ends with a break,
      // one more is enough; otherwise two are needed.
      String prefix = text.isEmpty() || text.endsWith("\n") ? "\n" : "\n\n";
      // This is the offset where gemLine starts. For the text "source 'x'\n" (11 chars) and group
      // "test", it is 11 + 1 + 15 ("group :test do\n") = 27.
      offset = text.length() + prefix.length() + ("group :" + group + " do\n").length();
      document.insertString(text.length(), prefix + "group :" + group + " do\n" + gemLine + "end\n");
    }
    // Committing makes the file's PSI match the document before the offset is returned.
    PsiDocumentManager.getInstance(gemfile.getProject()).commitDocument(document);
    return offset;
  }

  /**
   * The Ruby implementation of the SDK, such as "ruby" or "jruby".
   */
  public static @Nullable String getSdkTypeStr(@NotNull Sdk sdk) {
    return RbConfig.notNullFrom(sdk).getNormalizeInstallName();
  }

  /**
   * The version of the SDK's gem directory, such as "3.1.0".
   */
  public static @Nullable String getGemSdkVersion(@NotNull Sdk sdk) {
    return RbConfig.notNullFrom(sdk).getRubyVersion();
  }

  private static @NotNull Pattern gemDeclaration(@NotNull String gemName) {
    // The word "gem" must follow a line start, whitespace or a dot, so "config.gem" counts but
    // "mygem" does not. The parenthesis is optional and either quote is accepted. Because the name
    // is quoted and the closing quote is required, "rails" does not match "gem 'rails-html'".
    return Pattern.compile("(?:^|[\\s.])gem\\s*\\(?\\s*['\"]" + Pattern.quote(gemName) + "['\"]", Pattern.MULTILINE);
  }
}
