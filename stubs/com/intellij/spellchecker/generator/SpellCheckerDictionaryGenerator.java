// Stand-in for the host platform: writes spelling dictionaries of the words named in the files of some folders.
package com.intellij.spellchecker.generator;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public abstract class SpellCheckerDictionaryGenerator {
  private final Project myProject;
  private final String myOutputFolder;
  private final String myDefaultDictName;
  private final Map<String, List<VirtualFile>> myFolders = new LinkedHashMap<>();

  protected SpellCheckerDictionaryGenerator(Project project, String outputFolder, String defaultDictName) {
    myProject = project;
    myOutputFolder = outputFolder;
    myDefaultDictName = defaultDictName;
  }

  /** Adds a folder whose files feed the dictionary of that name. */
  public void addFolder(String dictName, VirtualFile folder) {
    myFolders.computeIfAbsent(dictName == null ? myDefaultDictName : dictName, k -> new ArrayList<>()).add(folder);
  }

  /** Writes one sorted word list, {@code <name>.dic}, per dictionary into the output folder. */
  public void generate() {
    for (Map.Entry<String, List<VirtualFile>> entry : myFolders.entrySet()) {
      HashSet<String> seenNames = new HashSet<>();
      for (VirtualFile folder : entry.getValue()) {
        if (folder == null) continue;
        VfsUtilCore.iterateChildrenRecursively(folder, f -> true, file -> {
          PsiFile psiFile = file.isDirectory() ? null : PsiManager.getInstance(myProject).findFile(file);
          if (psiFile != null) processFile(psiFile, seenNames);
          return true;
        });
      }
      try {
        Path out = Path.of(myOutputFolder);
        Files.createDirectories(out);
        Files.write(out.resolve(entry.getKey() + ".dic"), new TreeSet<>(seenNames));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  protected abstract void processFile(PsiFile file, HashSet<String> seenNames);

  /** Adds the words of the element's text (split at case changes and non-letters), in lower case. */
  protected void process(PsiElement element, HashSet<String> seenNames) {
    if (element == null) return;
    for (String word : element.getText().split("[^\\p{L}]+|(?<=\\p{Ll})(?=\\p{Lu})")) {
      if (word.length() > 2) seenNames.add(word.toLowerCase(Locale.ROOT));
    }
  }
}
