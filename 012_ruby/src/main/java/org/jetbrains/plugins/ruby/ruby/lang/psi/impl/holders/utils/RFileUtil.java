/*
 * Turns Ruby file-loading calls (require, load, autoload and similar) into path strings and then
 * into virtual files. Calls are gathered from a file's stub tree or PSI, and each argument is
 * evaluated to a path, which is cached on the call as user data. Paths are resolved in order:
 * against the containing directory, as absolute paths, then through the load path, where a
 * directory's position ranks the candidate files. Helpers also list URLs that can be required,
 * find the bare file-name part of a string literal with its text range, and rename that part
 * inside a call.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RubyVMOptions;
import org.jetbrains.plugins.ruby.erb.psi.impl.ErbFileImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.FileRequireCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RequiresIndexExtension;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.LoadPathUtil;
import org.jetbrains.plugins.ruby.ruby.lang.CommonTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RequireInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiFileBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RStubBasedContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RPossibleCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCodeBlockStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.utils.NamingConventions;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public final class RFileUtil {

  private static final Logger LOG = Logger.getInstance(RFileUtil.class);
  /**
   * Read once when the class initializes. When true, tryEvaluateFast evaluates interpolated
   * double-quoted requires through real PSI even for files outside project source content.
   */
  private static final boolean EVALUATE_ALL_REQUIRES = RubyVMOptions.evaluateAllRequires();
  /**
   * getFilesToProbe stores a list in the caller's cache only when it holds more than this many
   * files, so 6 or more. Smaller lists are recomputed on each lookup.
   */
  private static final int FILES_TO_PROBE_CACHE_SIZE_THRESHOLD = 5;
  /**
   * Holds, per call, the file path, the evaluated result and the stub argument list used to get
   * it. getRequirePath reuses the result only when both the path and the arguments still match.
   */
  private static final Key<Trinity<String, String, List<String>>> FILE_REQUIRE_PATH_KEY = Key.create("ruby.file.require.path.key");

  /**
   * Holder idiom: the JVM creates INSTANCE lazily, during class initialization, on the first
   * getInstance call.
   */
  private static class SingletonHolder {
    private static final RFileUtil INSTANCE = new RFileUtil();
  }

  private RFileUtil() {
  }

  /**
   * Ranks roots from 1 in iteration order, so [a, b, c] maps to a=1, b=2, c=3. Starting at 1
   * matters because a fastutil map's default return value is 0, and findUnderLoadPathReverse reads
   * 0 as "not a load-path root". If a root is listed twice, the later put overwrites the earlier
   * one and keeps the later position.
   */
  @NotNull
  public static Object2IntMap<VirtualFile> createMapByLoadpath(@NotNull Collection<? extends VirtualFile> loadPath) {
    Object2IntMap<VirtualFile> myLoadPath = new Object2IntOpenHashMap<>();
    int i = 1;
    for (VirtualFile file : loadPath) {
      myLoadPath.put(file, i++);
    }
    return myLoadPath;
  }

  @NotNull
  public static List<RequireInfo> calculateRequireInfos(@NotNull VirtualFile virtualFile, @NotNull RPsiFileBase psiFile) {
    // Evaluates each collected call with getRequirePath and drops calls that cannot be evaluated.
    // The call type's prefix, if any, is prepended, and isRelative is set only for
    // require_relative.
    return collectRequires(psiFile).stream()
      .map(call -> {
        String evaluatedPath = getRequirePath(virtualFile, call);
        if (evaluatedPath == null) return null;
        RubyCallType<?> callType = call.getCallType();
        String prefix = callType instanceof RubyFileCallType ? ((RubyFileCallType)callType).getPrefix() : null;
        boolean isRelative = callType == RubyCallTypesCore.REQUIRE_RELATIVE_CALL;
        return new RequireInfo(appendPrefix(evaluatedPath, prefix), isRelative);
      })
      .filter(Objects::nonNull)
      .collect(Collectors.toList());
  }

  /**
   * Precondition: the container is either an RPsiFileBase or an RStubBasedContainerBase, because
   * the cast below assumes one or the other. With a green stub loaded, the method recurses through
   * structure elements and nested containers without touching the AST. Otherwise it visits the
   * whole PSI tree.
   */
  public static List<RCall> collectRequires(RContainer container) {
    final List<RCall> requires = new ArrayList<>();
    StubElement stub = (container instanceof RPsiFileBase)
                       ? ((RPsiFileBase)container).getGreenStub()
                       : ((RStubBasedContainerBase)container).getGreenStub();
    if (stub != null) {
      List<RPsiStructureElement> structureElements = container.getStructureElements();
      for (RPsiStructureElement structureElement : structureElements) {
        if (structureElement instanceof RCall) {
          RCall call = (RCall)structureElement;
          if (call.getCallType() instanceof RubyFileCallType) {
            requires.add(call);
          }
        }
        if (structureElement instanceof RContainer) {
          requires.addAll(collectRequires((RContainer)structureElement));
        }
      }
    }
    else {
      // The PSI walk also keeps RArrayIndexing nodes whose call type is file-related. The stub
      // walk only sees RCall structure elements.
      container.accept(new RubyRecursiveElementVisitor() {
        @Override
        public void visitRCall(@NotNull RCall call) {
          final RubyCallType<?> callType = call.getCallType();
          if (callType instanceof RubyFileCallType) {
            requires.add(call);
          }
        }

        @Override
        public void visitRArrayIndexing(@NotNull RArrayIndexing arrayIndexing) {
          final RubyCallType<?> callType = arrayIndexing.getCallType();
          if (callType instanceof RubyFileCallType) {
            requires.add(arrayIndexing);
          }
        }
      });
    }
    return requires;
  }

  /**
   * ERB files delegate to their inner Ruby file, and a file without a virtual file yields an empty
   * list. Files that have an id read the requires index only when the registry key is false. The
   * key defaults to true, so by default the infos are computed directly, which needs an
   * RPsiFileBase.
   */
  public static @NotNull List<@NotNull RequireInfo> computeRequires(@NotNull RFile rFile) {
    if (rFile instanceof ErbFileImpl) {
      return computeRequires(((ErbFileImpl)rFile).getInnerRubyFile());
    }

    final VirtualFile virtualFile = RubyPsiUtil.getVirtualFileFromElement(rFile);
    if (virtualFile == null) {
      return Collections.emptyList();
    }
    if (virtualFile instanceof VirtualFileWithId && !Registry.is("ruby.disable.require.processing", true)) {
      return RequiresIndexExtension.getValue(rFile.getProject(), virtualFile);
    }
    return calculateRequireInfos(virtualFile, (RPsiFileBase)rFile);
  }

  /**
   * Needed because rename is an instance method.
   */
  public static RFileUtil getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Resolves one requirement element. It evaluates the element to a path, adds the prefix, and
   * searches from the file's directory and its ranked load path with no probe cache. When the file
   * has no virtual file, the parent directory is null and only the absolute lookup can succeed.
   */
  @NotNull
  public static Collection<? extends VirtualFile> getFilesByRPsiElement(@NotNull RFile file,
                                                                        final boolean relativeToDirectory,
                                                                        @NotNull final RPsiElement requirement,
                                                                        @Nullable final String pathPrefix) {
    VirtualFile virtualFile = RubyPsiUtil.getVirtualFileFromElement(file);
    VirtualFile parentDirectory = ObjectUtils.doIfNotNull(virtualFile, VirtualFile::getParent);
    return findFilesForName(file.getProject(), appendPrefix(evaluateRequirement(virtualFile, requirement), pathPrefix),
                            createMapByLoadpath(LoadPathUtil.getLoadPath(file)), parentDirectory, relativeToDirectory, null);
  }

  /**
   * Catches a StackOverflowError from deep evaluation and logs the file path and argument text. It
   * returns null, which callers treat as an unresolvable requirement.
   */
  @Nullable
  public static String evaluateRequirement(@Nullable VirtualFile file, final @Nullable PsiElement requirement) {
    try {
      return RequireArgumentsEvaluator.evaluateRequireArg(file, requirement);
    }
    catch (StackOverflowError e) {
      String msg = "SOE during requirement evaluation. Diagnostic info:\n";

      if (file != null) {
        msg += "File: " + file.getPath() + "\n";
      }
      if (requirement != null) {
        msg += "Require argument:\n" + requirement.getText();
      }
      LOG.error(msg, e);
      return null;
    }
  }

  /**
   * For example, ("foo", "lib/") gives "lib/foo". A null on either side returns name unchanged.
   */
  @Contract("!null, !null -> !null")
  public static String appendPrefix(@Nullable String name, @Nullable String prefix) {
    if (name == null || prefix == null) {
      return name;
    }
    return prefix + name;
  }

  /**
   * Results go into a LinkedHashSet, so duplicates collapse and the earlier lookup steps come
   * first. Relative mode strips one leading '/' and looks only under parentDirectory. Otherwise a
   * "../" prefix is dropped and the rest is looked up inside parentDirectory, and then an absolute
   * lookup runs. Only if the absolute lookup finds nothing do the directory-relative step (skipped
   * when the parent is the project base dir) and the load-path step run.
   */
  @NotNull
  public static Collection<? extends VirtualFile> findFilesForName(@NotNull final Project project,
                                                                   @Nullable String filePath,
                                                                   final @NotNull Object2IntMap<VirtualFile> loadPath,
                                                                   final @Nullable VirtualFile parentDirectory,
                                                                   boolean relativeToDirectory,
                                                                   @Nullable Map<String, Collection<VirtualFile>> filesToProbeCache) {
    // A null path means the argument could not be evaluated, so there is nothing to find.
    if (filePath == null) return Collections.emptySet();
    final Set<VirtualFile> files = new LinkedHashSet<>();

    if (relativeToDirectory) {
      if (filePath.indexOf('/') == 0) {
        filePath = filePath.substring(1);
      }
      addFileRelativeTo(parentDirectory, filePath, files);
    }
    else {
      if (filePath.startsWith("../")) {
        addFileRelativeTo(parentDirectory, filePath.substring("../".length()), files);
      }
      if (!addFileAbs(filePath, files, parentDirectory != null ? parentDirectory.getFileSystem() : LocalFileSystem.getInstance())) {
        if (parentDirectory != null && !parentDirectory.equals(project.getBaseDir())) {
          addFileRelativeTo(parentDirectory, filePath, files);
        }
        // The load-path search is skipped for paths that climb with "../". The reverse search is
        // only a supplier the cache calls when it needs it.
        if (parentDirectory != null && !filePath.contains("../")) {
          final String name2LookUp = filePath;
          files.addAll(FileRequireCache.getInstance(project).findFilesUnderLoadPath(loadPath, filePath,
                                                                                    () -> findUnderLoadPathReverse(project, loadPath,
                                                                                                                   name2LookUp,
                                                                                                                   filesToProbeCache)));
        }
      }
    }
    return files;
  }

  /**
   * Works backwards: it takes every indexed file with the target name and keeps those whose
   * ancestor, after matching the directory part, is a load-path root. Example: "foo/bar" gives
   * fileName "bar", pathToFile "foo/" and parts ["foo"]. A candidate .../lib/foo/bar.rb whose
   * climbed ancestor .../lib has rank 3 becomes the pair (3, file).
   */
  @NotNull
  private static List<VirtualFile> findUnderLoadPathReverse(@NotNull final Project project,
                                                            @NotNull final Object2IntMap<VirtualFile> loadPath,
                                                            @NotNull final String relativePath,
                                                            @Nullable Map<String, Collection<VirtualFile>> filesToProbeCache) {
    String fileName = VfsUtil.extractFileName(relativePath);
    // When no file name can be extracted, the whole path is used as the name and the directory
    // part is empty.
    if (fileName == null) fileName = relativePath;

    String pathToFile = relativePath.substring(0, relativePath.length() - fileName.length());

    Collection<VirtualFile> filesToProbe = getFilesToProbe(project, fileName, filesToProbeCache);
    // The directory part is canonicalized and split on '/', and each candidate's parent is matched
    // against these names through getAncestorByRelativePath.
    List<String> pathParts = StringUtil.split(FileUtil.toCanonicalPath(pathToFile), "/");
    return StreamEx.of(filesToProbe)
      .map(file -> {
        VirtualFile parent = VirtualFileUtil.getAncestorByRelativePath(file.getParent(), pathParts);
        if (parent != null) {
          // getInt returns 0 for directories that are not roots, because ranks start at 1.
          int index = loadPath.getInt(parent);
          if (index > 0) {
            return Pair.create(index, file);
          }
        }
        return null;
      })
      .filter(Objects::nonNull)
      .sorted(Comparator.comparingInt(p -> p.first))
      .collapse((p1, p2) -> p1.first.equals(p2.first))
      .map(Pair::getSecond)
      .collect(Collectors.toList());
  }

  /**
   * Cache hits return the stored list as is. Only lists of more than the threshold are stored, so
   * a hit is never empty. For "json" on Linux, the lookups are json.rb, json and then json.so, all
   * in the global scope.
   */
  @NotNull
  private static Collection<VirtualFile> getFilesToProbe(@NotNull Project project,
                                                         @NotNull String fileName,
                                                         @Nullable Map<String, Collection<VirtualFile>> filesToProbeCache) {
    if (filesToProbeCache != null && filesToProbeCache.containsKey(fileName)) {
      return filesToProbeCache.get(fileName);
    }

    // A name that already ends in a Ruby or native suffix is looked up only under that exact name.
    boolean hasExtension =
      fileName.endsWith(RFileUtilCore.RB_FILE_SUFFIX) || fileName.endsWith(".so") || fileName.endsWith(".dll") ||
      fileName.endsWith(".bundle");

    List<VirtualFile> filesToProbe = new ArrayList<>();
    if (!hasExtension) {
      filesToProbe.addAll(FilenameIndex.getVirtualFilesByName(fileName + RFileUtilCore.RB_FILE_SUFFIX, GlobalSearchScope.allScope(
        project)));
    }
    filesToProbe.addAll(FilenameIndex.getVirtualFilesByName(fileName, GlobalSearchScope.allScope(project)));
    if (!hasExtension && getOsSpecificSuffix() != null) {
      filesToProbe.addAll(FilenameIndex.getVirtualFilesByName(fileName + getOsSpecificSuffix(), GlobalSearchScope.allScope(project)));
    }

    if (filesToProbeCache != null && filesToProbe.size() > FILES_TO_PROBE_CACHE_SIZE_THRESHOLD) {
      filesToProbeCache.put(fileName, filesToProbe);
    }

    return filesToProbe;
  }

  /**
   * Returns the native-extension suffix for the current platform. Other platforms get null, which
   * skips the extra lookup.
   */
  @Nullable
  private static String getOsSpecificSuffix() {
    if (SystemInfo.isMac) {
      return ".bundle";
    }
    if (SystemInfo.isLinux) {
      return ".so";
    }
    if (SystemInfo.isWindows) {
      return ".dll";
    }
    return null;
  }

  private static void addFileRelativeTo(VirtualFile parent, String name, Collection<? super VirtualFile> files) {
    final VirtualFile file = findFileRelativeTo(parent, name);
    if (file != null) {
      files.add(file);
    }
  }

  /**
   * Returns null for a null, invalid or non-directory parent, or an empty name. The directory part
   * is resolved first and the method recurses on the last segment, so "../foo" resolves ".." and
   * then looks for "foo". A missing directory becomes a null parent and ends in null.
   */
  @Nullable
  public static VirtualFile findFileRelativeTo(@Nullable final VirtualFile parent, @NotNull String name) {
    if (parent == null || !parent.isValid() || !parent.isDirectory() || name.isEmpty()) {
      return null;
    }
    // handle relative paths like ../foo.rb
    int lastSeparator = name.lastIndexOf('/');
    if (lastSeparator != -1) {
      return findFileRelativeTo(parent.findFileByRelativePath(name.substring(0, lastSeparator)), name.substring(lastSeparator + 1));
    }

    if (name.endsWith(RFileUtilCore.RB_FILE_SUFFIX) || name.endsWith(".so") || name.endsWith(".dll") || name.endsWith(".bundle")) {
      //Name already has a suffix: look the file up as-is.
      return parent.findChild(name);
    }

    // Priority: name plus the Ruby suffix, then the exact name, then only the current platform's
    // native suffix.
    VirtualFile nameWithExt = parent.findChild(name + RFileUtilCore.RB_FILE_SUFFIX);
    nameWithExt = nameWithExt == null ? parent.findChild(name) : nameWithExt;
    nameWithExt = nameWithExt == null && SystemInfo.isLinux ? parent.findChild(name + ".so") : nameWithExt;
    nameWithExt = nameWithExt == null && SystemInfo.isWindows ? parent.findChild(name + ".dll") : nameWithExt;
    nameWithExt = nameWithExt == null && SystemInfo.isMac ? parent.findChild(name + ".bundle") : nameWithExt;

    return nameWithExt;
  }

  /**
   * Treats name as an absolute path in the given file system and always returns false for jar file
   * systems. The || chain stops at the first hit, so at most one file is added, in the same suffix
   * order as findFileRelativeTo.
   */
  private static boolean addFileAbs(String name, Collection<? super VirtualFile> files, VirtualFileSystem fileSystem) {
    if (fileSystem instanceof JarFileSystem) {
      return false;
    }
    if (name.endsWith(RFileUtilCore.RB_FILE_SUFFIX) || name.endsWith(".so") || name.endsWith(".dll") || name.endsWith(".bundle")) {
      return findAndAddAbs(name, files, fileSystem);
    }

    if (findAndAddAbs(name + RFileUtilCore.RB_FILE_SUFFIX, files, fileSystem) ||
        findAndAddAbs(name, files, fileSystem) ||
        SystemInfo.isLinux && findAndAddAbs(name + ".so", files, fileSystem) ||
        SystemInfo.isWindows && findAndAddAbs(name + ".dll", files, fileSystem) ||
        SystemInfo.isMac && findAndAddAbs(name + ".bundle", files, fileSystem)) {
      return true;
    }
    return false;
  }

  /**
   * Only regular files count. A directory at that path is neither added nor reported as found.
   */
  private static boolean findAndAddAbs(String name, Collection<? super VirtualFile> files, VirtualFileSystem fileSystem) {
    final VirtualFile child = fileSystem.findFileByPath(name);
    if (child != null && !child.isDirectory()) {
      files.add(child);
      return true;
    }
    return false;
  }

  /**
   * Gathers completion candidates. Unless relativeToDirectory is set, it takes the relative URLs
   * under every load-path root. It then always adds those relative to the file's directory within
   * the project.
   */
  @NotNull
  public static List<String> getAvailableRequiresUrls(@NotNull RFile rFile,
                                                      final @NotNull VirtualFile file,
                                                      final boolean relativeToDirectory) {
    final ArrayList<String> list = new ArrayList<>();
    final Project project = rFile.getProject();
    ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
    final VirtualFile parent = file.getParent();

    if (!relativeToDirectory) {
      for (final VirtualFile root : LoadPathUtil.getLoadPath(rFile)) {
        // Null roots are logged with the file's path (or its name when there is no virtual file)
        // and skipped, so the rest are still listed.
        if (root == null) {
          LOG.error("Null value as a loadpath found for file: " +
                    ObjectUtils.coalesce(ObjectUtils.doIfNotNull(rFile.getVirtualFile(), vFile -> vFile.getPath()), rFile.getName()));
          continue;
        }
        list.addAll(RubyVirtualFileScanner.getRelativeUrls(root));
      }
    }

    if (parent != null) {
      list.addAll(RubyVirtualFileScanner.getRelativeUrlsInProject(fileIndex, parent));
    }

    return list;
  }

  /**
   * Null when the literal has no content, for example "''".
   */
  @Nullable
  public static String getFileName(@NotNull String arg) {
    Pair<String, TextRange> range = getNameRange(arg);
    return Pair.getFirst(range);
  }

  /**
   * The returned range is relative to arg. With %q or %Q, the three leading characters are skipped
   * and the last character is dropped if it is the matching close delimiter. Otherwise double and
   * single quotes are each stripped independently. Example: "'lib/foo.rb'" gives the content
   * "lib/foo.rb" at (1,11). The slash moves the start to 5, the dot moves the end to 8, and the
   * next pass changes nothing, so the result is ("foo", (5,8)).
   */
  @Nullable
  public static Pair<String, TextRange> getNameRange(@NotNull String arg) {
    int start = 0;
    int end = arg.length();

    if (arg.startsWith("%q") || arg.startsWith("%Q")) {
      if (arg.length() > 2) {
        char delimiter = arg.charAt(2);
        start = 3;
        if (arg.endsWith(String.valueOf(CommonTextUtil.getCloseDelim(delimiter)))) {
          end--;
        }
      }
    }
    else {
      if (arg.startsWith("\"")) {
        start++;
      }
      if (arg.endsWith("\"")) {
        end--;
      }

      if (arg.startsWith("'")) {
        start++;
      }
      if (arg.endsWith("'")) {
        end--;
      }
    }

    // Catches empty content, such as a bare pair of quotes. A short literal like "%q" returns the
    // whole string as the name.
    if (start >= end) return null;
    arg = arg.substring(start, end);

    TextRange range = new TextRange(start, end);
    TextRange oldRange = range;
    // strip directories and extensions until the range stops changing
    while (true) {
      int slashIndex = arg.lastIndexOf('/');
      if (slashIndex != -1) {
        arg = arg.substring(slashIndex + 1);
        range = new TextRange(range.getStartOffset() + slashIndex + 1, range.getEndOffset());
      }

      slashIndex = arg.lastIndexOf('\\');
      if (slashIndex != -1) {
        arg = arg.substring(slashIndex + 1);
        range = new TextRange(range.getStartOffset() + slashIndex + 1, range.getEndOffset());
      }

      int dotIndex = arg.lastIndexOf('.');
      if (dotIndex != -1) {
        arg = arg.substring(0, dotIndex);
        range = new TextRange(range.getStartOffset(), range.getStartOffset() + dotIndex);
      }

      // Identity comparison is enough because range is reassigned only when something was
      // stripped. Passes repeat until nothing is stripped, so "a.tar.gz" becomes "a.tar" and then
      // "a".
      if (range == oldRange) {
        return Pair.create(arg, range);
      }
      oldRange = range;
    }
  }

  /**
   * Replaces only the bare-name span inside textRange, then reparses the whole call text and swaps
   * the new element into the tree. For example, a range covering "'lib/foo.rb'" with the new name
   * "bar.rb" becomes "'lib/bar.rb'". Returns null when the range holds no name.
   */
  @SuppressWarnings("SpellCheckingInspection")
  @Nullable
  public PsiElement rename(@NotNull final RPsiElement fullCall,
                           @NotNull final TextRange textRange,
                           @NotNull String newElementName) {
    // A trailing Ruby suffix is dropped because the literal names the file without it, and
    // getNameRange also excludes extensions.
    newElementName = StringUtil.trimEnd(newElementName, RFileUtilCore.RB_FILE_SUFFIX);

    String fullText = fullCall.getText();
    String stringToLookForName = textRange.substring(fullText);

    Pair<String, TextRange> rangePair = getNameRange(stringToLookForName);
    if (rangePair == null) return null;

    // rangePair.second is relative to stringToLookForName, so the replacement is applied to that
    // substring before it is spliced back into fullText.
    String newStringWithName = rangePair.second.replace(stringToLookForName, newElementName);
    String textToCreateFile = fullText.substring(0, textRange.getStartOffset()) + newStringWithName + fullText.substring(textRange.getEndOffset());

    RPsiElement newFullCall = RubyElementFactoryCore.createElementFromText(fullCall, textToCreateFile);
    // When assertions are enabled, this checks that the factory produced exactly the spliced text
    // before the old call is replaced.
    assert textToCreateFile.equals(newFullCall.getText());

    RubyPsiUtilCore.replaceInParent(fullCall, newFullCall);

    return newFullCall;
  }

  /**
   * Null results are never cached, so unresolved calls are evaluated again on every request.
   */
  @Nullable
  public static String getRequirePath(@NotNull VirtualFile file, @NotNull RCall call) {
    Trinity<String, String, List<String>> data = call.getUserData(FILE_REQUIRE_PATH_KEY);
    String path = file.getPath();
    List<String> evaluatedArguments = call.getData();
    if (data != null && path.equals(data.first) && evaluatedArguments.equals(data.third)) {
      return data.second;
    }
    String result = evaluateRequirePath(file, call);
    if (result != null) {
      call.putUserData(FILE_REQUIRE_PATH_KEY, Trinity.create(path, result, evaluatedArguments));
    }
    return result;
  }

  /**
   * For autoload the path is the second argument, after the constant. With a stub, the method
   * works on the stub's stored argument strings. When autoload has no path argument, the file name
   * comes from the constant. Without a stub, the method falls back to real PSI.
   */
  @Nullable
  public static String evaluateRequirePath(@NotNull VirtualFile file, @NotNull RCall call) {
    final RPossibleCallStub<? extends RCall> callStub = ((RPossibleCallImpl)call).getStub();
    boolean isAutoload = (call.getCallType() == RubyCallTypes.AUTOLOAD_CALL);
    int argIndex = isAutoload ? 1 : 0;

    if (callStub != null) {
      Project project = call.getProject();
      List<String> args = call.getData();
      int argsSize = args.size();

      if (argIndex < argsSize) {
        String name = args.get(argIndex);
        // A null entry means no argument text was recorded for that argument.
        if (name == null) return null;

        return tryEvaluateFast(file, call, isAutoload, argIndex, project, name);
      }

      if (isAutoload) {
        return getFileNameFromStubConstant(callStub, args);
      }
      return null;
    }

    return evalRequirePathByRealPsi(file, call.getArguments(), argIndex, isAutoload);
  }

  /**
   * Works on the argument's source text. Plain quoted literals without '+' just lose their quotes,
   * so "'json'" gives "json". Interpolated double-quoted text is evaluated through real PSI only
   * when the flag is set or the file is in source content. Otherwise the method falls through to
   * the checks below.
   */
  @Nullable
  private static String tryEvaluateFast(VirtualFile file, RCall call, boolean isAutoload, int argIndex, Project project, String name) {
    if (name.startsWith("\"") && name.endsWith("\"")) {
      if (name.contains("#{")) {
        // slow path
        if (EVALUATE_ALL_REQUIRES || ProjectRootManager.getInstance(project).getFileIndex().isInSourceContent(file)) {
          return evalRequirePathByRealPsi(file, getArguments(call), argIndex, isAutoload);
        }
      }
      if (name.indexOf('+') < 0) {
        return name.substring(1, name.length() - 1);
      }
    }
    else if (name.length() > 1 && name.startsWith("'") && name.endsWith("'")) {
      if (name.indexOf('+') < 0) {
        return name.substring(1, name.length() - 1);
      }
    }

    // Commands qualified with '.' or '::' are not evaluated, and multi-line arguments are rejected
    // next.
    if (call.getCommand().contains(".") || call.getCommand().contains("::")) {
      return null;
    }

    if (name.contains("\n")) {
      return null;
    }

    if (name.contains("+") || name.contains("#{") || name.contains("File") || name.contains("FILE")) {
      // Builds a synthetic require call around the argument text so the evaluator can work on
      // parsed PSI instead of the stub string.
      String text = "require(" + name + ")";

      List<RPsiElement> elements = RubyElementFactoryCore.getNotEmptyTopLevelElements(project, text, LanguageLevel.latest());
      String result = evaluateRequirement(file, ((RCall)elements.get(0)).getArguments().get(0));
      if (LOG.isDebugEnabled()) {
        LOG.info("Failed to evaluate full require for: " + file.getPath() + ", " + call.getCommand() + " " + name);
      }
      return result;
    }
    return null;
  }

  /**
   * Unwraps a block call to its call and a stub to its PSI. Any other object gives an empty list.
   */
  private static List<RPsiElement> getArguments(Object call) {
    if (call instanceof RCall) {
      return ((RCall)call).getArguments();
    }
    if (call instanceof RBlockCall) {
      return getArguments(((RBlockCall)call).getCall());
    }
    if (call instanceof StubElement) {
      return getArguments(((StubElement<?>)call).getPsi());
    }
    return Collections.emptyList();
  }

  /**
   * Used for stub-based autoload without a path argument. A leading ':' is removed from a symbol,
   * and the name of the nearest enclosing class or module comes first. An autoload_under directory
   * is added in between when the call sits directly in that block. For example, :FooBar in module
   * Baz gives "Baz::FooBar" before underscore conversion.
   */
  @Nullable
  private static String getFileNameFromStubConstant(final RPossibleCallStub<? extends RCall> callStub, final List<String> args) {
    if (args.isEmpty()) {
      return null;
    }
    String arg = args.get(0);
    String name = arg.charAt(0) == ':' ? arg.substring(1) : arg;

    RContainer parent = null;
    // The loop stops at the first class or module ancestor.
    for (StubElement<?> s = callStub.getParentStub(); s != null && parent == null; s = s.getParentStub()) {
      PsiElement psi = s.getPsi();
      if (psi instanceof RModule || psi instanceof RClass) {
        parent = (RContainer)psi;
      }
    }
    String stubName = parent != null ? parent.getFQN().getFullPath() : null;
    String underPath = null;

    // Only the immediate parent stub is checked. If it is a code block, the check climbs to the
    // stub of the call that owns the block.
    StubElement underStub = callStub.getParentStub();
    if (underStub instanceof RCodeBlockStub) {
      RCodeBlockStub codeStub = (RCodeBlockStub)underStub;
      RCodeBlock codeBlock = codeStub.getPsi();
      RBlockCall blockCall = codeBlock.getBlockCall();
      underStub = blockCall != null ? ((RStubBasedPsiElementBase)blockCall).getStub() : null;
    }
    if (underStub instanceof RBlockCallStub) {
      @SuppressWarnings("unchecked") RubyCallTypeBase.Data<?> callData = ((RBlockCallStub)underStub).getCallData();
      if (callData.getCallType() == RubyCallTypes.AUTOLOAD_UNDER_CALL) {
        List<String> blockCallArgs = callData.getData(RubyCallTypes.AUTOLOAD_UNDER_CALL);
        // The directory is used only when autoload_under has exactly one argument.
        if (blockCallArgs.size() == 1) {
          underPath = blockCallArgs.get(0);
        }
      }
    }

    return buildFullPath(stubName, underPath, name);
  }

  /**
   * The PSI counterpart to getFileNameFromStubConstant. Here the nearest RBlockCall is found at
   * any depth, and a non-literal directory argument is evaluated as a requirement.
   */
  @Nullable
  private static String getFileNameFromPsiConstant(VirtualFile file, final List<? extends RPsiElement> args) {
    if (args.isEmpty()) {
      return null;
    }
    RPsiElement arg = args.get(0);
    String name = RubyPsiUtilCore.getElementText(arg);

    RContainer container = RubyPsiUtilCore.getContainingRClassOrModule(arg);
    RBlockCall blockCall = PsiTreeUtil.getParentOfType(arg, RBlockCall.class);
    String underPath = null;

    if (blockCall != null) {
      RPossibleCall parentCall = blockCall.getCall();
      if (parentCall instanceof RCall) {
        final List<RPsiElement> parentArgs = ((RCall)parentCall).getArguments();
        if (((RCall)parentCall).getCallType() == RubyCallTypes.AUTOLOAD_UNDER_CALL && parentArgs.size() == 1) {
          RPsiElement dir = parentArgs.get(0);
          underPath = RequireArgumentsEvaluator.isSimpleString(dir) ? RubyPsiUtilCore.getElementText(dir) : evaluateRequirement(file, dir);
        }
      }
    }

    String containerName = container != null ? container.getFQN().getFullPath() : null;
    return buildFullPath(containerName, underPath, name);
  }

  /**
   * Joins the non-null parts with "::". For example, (null, "dir", "Foo") gives "dir::Foo", which
   * is then converted to underscore case.
   */
  private static String buildFullPath(String... names) {
    StringBuilder builder = new StringBuilder();
    for (String name : names) {
      if (name != null) {
        if (!builder.isEmpty()) {
          builder.append("::");
        }
        builder.append(name);
      }
    }
    return NamingConventions.toUnderscoreCase(builder.toString());
  }

  /**
   * The argument at argIndex is evaluated if it exists. Otherwise an autoload with at least one
   * argument derives the file from its constant, and anything else gives null.
   */
  @Nullable
  private static String evalRequirePathByRealPsi(VirtualFile file, List<? extends RPsiElement> args, int argIndex, boolean isAutoload) {
    if (argIndex < args.size()) {
      return evaluateRequirement(file, args.get(argIndex));
    }
    else {
      if (isAutoload && !args.isEmpty()) {
        return getFileNameFromPsiConstant(file, args);
      }
      else {
        return null;
      }
    }
  }

}
