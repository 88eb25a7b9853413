/*
 * Base for Rails model items backed by one Ruby class, whose file and PSI file are taken from that
 * class. checkPathEndsWithQualifiedName lets subclasses test that a class file sits under the
 * given roots at a path matching its nesting.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public abstract class RailsClassItem extends RailsFileBasedItem {

  @NotNull
  protected final RClass myClass;

  protected RailsClassItem(@NotNull Module module, @NotNull RClass aClass) {
    super(module);
    myClass = aClass;
  }

  @Override
  public VirtualFile getFile() {
    return RubyPsiUtil.getVirtualFileFromElement(myClass);
  }

  @Override
  public PsiFile getPsiFile() {
    return myClass.getContainingFile();
  }

  @NotNull
  public RClass getRClass() {
    return myClass;
  }

  protected static boolean checkPathEndsWithQualifiedName(@NotNull RClass rClass,
                                                          @NotNull List<? extends VirtualFile> roots) {
    final VirtualFile classFile = RubyPsiUtil.getVirtualFileFromElement(rClass);

    // An empty root list or a file outside all roots fails at once, before any name is built.
    if (classFile == null || roots.isEmpty() || !VfsUtilCore.isUnderFiles(classFile, roots)) {
      return false;
    }

    final String path = classFile.getPath();
    // expected relative path: enclosing module names followed by the class FQN, each underscored
    final List<String> pathElements = new LinkedList<>();
    // Each enclosing module's FQN is inserted at the front while walking outward, so outer modules
    // come first, followed by the class's own FQN parts.
    RModule module = RubyPsiUtil.getContainingRModule(rClass);
    while (module != null) {
      pathElements.addAll(0, module.getFQN().asList());
      module = RubyPsiUtil.getContainingRModule(module);
    }
    pathElements.addAll(rClass.getFQN().asList());

    // Each part is underscored and prefixed with a slash, and then the Ruby default extension is
    // added. For a top-level class ChatChannel whose underscore form is chat_channel, this gives
    // /chat_channel plus that extension, and the file path must end with it.
    final StringBuilder buff = new StringBuilder();
    for (String elem : pathElements) {
      buff.append('/').append(NamingConventions.toUnderscoreCase(elem, ObjectUtils.doIfNotNull(module, ModuleUtilCore::findModuleForPsiElement)));
    }
    buff.append('.').append(RubyFileType.RUBY.getDefaultExtension());
    return path.endsWith(buff.toString());
  }
}
