/*
 * Chooses how the structure view is built for ERB templates. A file gets no builder unless its
 * view provider is a template-language provider whose base language is ERB. HTML or XML templates
 * with an XML-family data language get a tree built on the data-language XmlFile, with the ERB PSI
 * passed alongside to ErbStructureViewModel. Every other ERB template uses the platform
 * template-language builder with an ErbFileNode root.
 */
package org.jetbrains.plugins.ruby.erb.structureView;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewModelBase;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.structureView.impl.TemplateLanguageStructureViewBuilder;
import com.intellij.lang.Language;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.ErbLanguage;
import org.jetbrains.plugins.ruby.erb.psi.ErbFile;

public final class ErbStructureViewFactory implements PsiStructureViewFactory {
  @Override
  public StructureViewBuilder getStructureViewBuilder(@NotNull PsiFile file) {
    if (!(file.getViewProvider() instanceof TemplateLanguageFileViewProvider)) {
      // Returning null means this factory offers no structure view for the file.
      return null;
    }
    final TemplateLanguageFileViewProvider vProvider = (TemplateLanguageFileViewProvider)file.getViewProvider();
    final Language baseLanguage = vProvider.getBaseLanguage();
    if (!baseLanguage.equals(ErbLanguage.INSTANCE)) {
      return null;
    }
    // Strips only the last extension, so "index.html.erb" gives "index.html" for the check below;
    // a file without a virtual file gives null and takes the fallback.
    String name = ObjectUtils.doIfNotNull(file.getVirtualFile(), VirtualFile::getNameWithoutExtension);
    // The instanceof check also accepts subclasses of XMLLanguage; both the language and the inner
    // extension must match.
    if (vProvider.getTemplateDataLanguage() instanceof XMLLanguage && name != null && (name.endsWith(".html") || name.endsWith(".xml"))) {
      return new TreeBasedStructureViewBuilder() {
        @Override
        public @NotNull StructureViewModel createStructureViewModel(@Nullable Editor editor) {
          // The data-language PSI is cast to XmlFile, relying on the XML-family check made above.
          return new ErbStructureViewModel((XmlFile)vProvider.getPsi(vProvider.getTemplateDataLanguage()), vProvider.getPsi(vProvider.getBaseLanguage()));
        }

        @Override
        public boolean isRootNodeShown() {
          // The root is hidden so the top-level entries appear directly.
          return false;
        }
      };
    }
    return TemplateLanguageStructureViewBuilder.create(
      file,
      (psi, editor) -> new StructureViewModelBase(psi, editor, new ErbFileNode((ErbFile)psi))
    );
  }
}
