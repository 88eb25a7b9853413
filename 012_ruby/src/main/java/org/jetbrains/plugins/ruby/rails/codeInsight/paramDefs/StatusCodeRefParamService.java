/*
 * Parses a Ruby gem source file into a per-module table of three-digit status codes and their
 * status text, and looks entries up by code or by status symbol. The module map builds a
 * StatusFileDescriptor lazily on first lookup, and any module root change clears the whole cache
 * so the next lookup parses again. StatusFileDescriptor.create locates the file, reads it without
 * carriage returns, collects the `code => 'text'` lines and then adds pairs from an
 * OBSOLETE_SYMBOLS_TO_STATUS_CODES block. Each StatusDescriptor keeps the code, the status text
 * and the offsets of the code digits in the parsed text.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.FactoryMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;

public class StatusCodeRefParamService implements Disposable {
  /**
   * Matches lines such as `  404 => 'Not Found',`: group 1 is the three digits and group 2 the
   * text between the quotes, with an optional trailing comma.
   */
  private static final Pattern ourSearchPattern =
    Pattern.compile("^\\s*(\\d\\d\\d)\\s*=>\\s*['|\"](.*)['|\"],?\\r?$", Pattern.MULTILINE);

  /**
   * Matches pairs such as `not_found: 404`: group 1 is the lowercase symbol and group 2 the
   * three-digit code.
   */
  private static final Pattern ourObsoleteStatusSymbolToCodePattern =
    Pattern.compile("([_a-z\\d]+): (\\d{3})");

  private final Map<Module, StatusFileDescriptor> myStatusFilesDescriptorsMap;

  public StatusCodeRefParamService(@NotNull Project project) {
    // The factory runs on the first get for a module and parses that module's gem file.
    myStatusFilesDescriptorsMap = FactoryMap.create(module -> StatusFileDescriptor.create(module));
    // The connection is tied to this service's disposal. A root change can add or remove gems, so
    // cached parses may point at the wrong file and are all dropped.
    project.getMessageBus().connect(this).subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
      @Override
      public void rootsChanged(@NotNull ModuleRootEvent event) {
        reset();
      }
    });
  }

  private void reset() {
    myStatusFilesDescriptorsMap.clear();
  }


  @NotNull
  public List<StatusDescriptor> getAllDescriptors(@Nullable Module module) {
    StatusFileDescriptor descriptor = getStatusFileDescriptor(module);
    return descriptor == null ? Collections.emptyList() : descriptor.getAllDescriptors();
  }


  @Nullable
  public StatusFileDescriptor getStatusFileDescriptor(@Nullable Module module) {
    // Null or disposed modules yield null without creating a cache entry for them.
    return module != null && !module.isDisposed() ? myStatusFilesDescriptorsMap.get(module) : null;
  }


  @Override
  public void dispose() {
  }


  public static StatusCodeRefParamService getInstance(@NotNull Project project) {
    return project.getService(StatusCodeRefParamService.class);
  }

  public static final class StatusFileDescriptor {

    @NotNull
    private final VirtualFile myVirtualFile;

    @NotNull
    private final Map<String, StatusDescriptor> myMapByCode;
    /**
     * Regular entries are keyed by the statusToSymbol form of their text, and obsolete entries by
     * the raw symbol from the file.
     */
    private final Map<String, StatusDescriptor> myMapByStatus;

    private StatusFileDescriptor(@NotNull VirtualFile virtualFile) {
      // Insertion order keeps getAllDescriptors in file order. A later entry with the same code
      // replaces the value but keeps the first position.
      myMapByCode = new LinkedHashMap<>();
      myMapByStatus = new HashMap<>();
      myVirtualFile = virtualFile;
    }


    @NotNull
    public List<StatusDescriptor> getAllDescriptors() {
      return new ArrayList<>(myMapByCode.values());
    }


    @Nullable
    public StatusDescriptor getDescriptorByCode(@Nullable String code) {
      return code == null ? null : myMapByCode.get(code);
    }


    @Nullable
    public StatusDescriptor getDescriptorByStatus(@Nullable String status) {
      return status == null ? null : myMapByStatus.get(status);
    }


    @NotNull
    public VirtualFile getVirtualFile() {
      return myVirtualFile;
    }

    @Nullable
    public static StatusFileDescriptor create(@NotNull Module module) {
      VirtualFile sourceFile = findSourceFile(module);
      if (sourceFile == null) {
        return null;
      }

      String codesText;
      try {
        codesText = VfsUtilCore.loadText(sourceFile);
        // Match offsets, and so every stored range, refer to this stripped text.
        codesText = codesText.replaceAll("\\r", "");
      }
      catch (IOException e) {
        return null;
      }

      StatusFileDescriptor result = new StatusFileDescriptor(sourceFile);
      Matcher matcher = ourSearchPattern.matcher(codesText);
      while (matcher.find()) {
        StatusDescriptor statusDescriptor = StatusDescriptor.create(matcher);
        result.myMapByCode.put(statusDescriptor.getCode(), statusDescriptor);
        result.myMapByStatus.put(StatusCodeRefParam.statusToSymbol(statusDescriptor.getStatus()), statusDescriptor);
      }

      // Only a marker found after offset 0 is used. The block is taken to end at the first "}"
      // after it.
      final int obsoleteSymbolToStatusCodesIndex = codesText.indexOf("OBSOLETE_SYMBOLS_TO_STATUS_CODES");
      if (obsoleteSymbolToStatusCodesIndex > 0) {
        String obsoleteSymbolToStatusCodesText =
          codesText.substring(obsoleteSymbolToStatusCodesIndex, codesText.indexOf("}", obsoleteSymbolToStatusCodesIndex));
        Matcher symbolToCodeMatcher = ourObsoleteStatusSymbolToCodePattern.matcher(obsoleteSymbolToStatusCodesText);
        while (symbolToCodeMatcher.find()) {
          // For `not_found: 404` this gives code "404" and status "Not Found". The range is
          // shifted by the marker offset because the matcher ran on the substring.
          StatusDescriptor statusDescriptor =
            StatusDescriptor.create(symbolToCodeMatcher.group(2),
                                    StringUtil.capitalizeWords(symbolToCodeMatcher.group(1).replaceAll("_", " "), true),
                                    TextRange.create(symbolToCodeMatcher.start(2), symbolToCodeMatcher.end(2))
                                      .shiftRight(obsoleteSymbolToStatusCodesIndex));
          // These entries come after the regular ones, so an obsolete pair overwrites a regular
          // entry with the same code.
          result.myMapByCode.put(symbolToCodeMatcher.group(2), statusDescriptor);
          result.myMapByStatus.put(symbolToCodeMatcher.group(1), statusDescriptor);
        }
      }
      // A file with no matches gives null, the same result as a missing file.
      return result.myMapByCode.isEmpty() ? null : result;
    }

    // Prefers the actionpack status codes file, falls back to rack's utils
    @Nullable
    private static VirtualFile findSourceFile(@NotNull Module module) {
      GemInfo actionPack = RubyProjectGemSearchService.Companion.findGem(module, "actionpack");
      VirtualFile result = null;
      if (actionPack != null) {
        VirtualFile child = actionPack.getFile();
        if (child != null) {
          result = child.findFileByRelativePath("lib/action_controller/status_codes.rb");
        }
      }
      GemInfo rack = RubyProjectGemSearchService.Companion.findGem(module, "rack");
      if (rack != null) {
        VirtualFile child = rack.getFile();
        // Rack is only used when actionpack gave no file. Null is returned when neither gem
        // provides its file.
        if (child != null && result == null) {
          result = child.findFileByRelativePath("lib/rack/utils.rb");
        }
      }
      return result;
    }
  }

  /**
   * Immutable after create. Instances are shared between the by-code and by-status maps.
   */
  public static class StatusDescriptor {
    private String myCode;
    private String myStatus;
    private TextRange myRange;

    @NotNull
    public String getCode() {
      return myCode;
    }


    @NotNull
    public String getStatus() {
      return myStatus;
    }


    @NotNull
    public TextRange getRange() {
      return myRange;
    }


    @NotNull
    public static StatusDescriptor create(@NotNull Matcher matcher) {
      // The range covers only the code digits, not the status text.
      return create(matcher.group(1), matcher.group(2), TextRange.create(matcher.start(1), matcher.end(1)));
    }


    @NotNull
    public static StatusDescriptor create(@NotNull String code, @NotNull String status, @NotNull TextRange codeRange) {
      StatusDescriptor result = new StatusDescriptor();
      result.myCode = code;
      result.myStatus = status;
      result.myRange = codeRange;
      return result;
    }
  }
}
