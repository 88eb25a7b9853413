/*
 * Runs two checks on the Rails browser preview: how route variables get sample values in a preview
 * URL, and that a file behind no controller action or view is refused.
 */
package org.jetbrains.plugins.ruby.rails;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.ide.browsers.OpenInBrowserRequest;
import com.intellij.ide.browsers.WebBrowserUrlProvider.BrowserException;
import com.intellij.microservices.url.UrlPath;
import com.intellij.microservices.url.UrlPath.PathSegment;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RailsWebBrowserUrlProviderTest {
  @Test
  void routeVariablesGetSampleValuesForThePreviewUrl() {
    // The route is users, then variables named user_id, format and slug, then one unnamed
    // variable.
    UrlPath path = new UrlPath(List.of(new PathSegment.Exact("users"), new PathSegment.Variable("user_id", null),
                                       new PathSegment.Variable("format", null),
                                       new PathSegment.Variable("slug", null), new PathSegment.Variable(null, null)));
    // user_id and the unnamed variable become "1" and format becomes "html", while slug keeps its
    // ":slug" form.
    assertEquals("users/1/html/:slug/1", path.getPresentation(RailsWebBrowserUrlProvider.URL_PATH_VARIABLE_SUBSTITUTOR));
  }

  @Test
  void aFileThatIsNeitherInAControllerActionNorAViewIsRefused(@TempDir Path dir) throws Exception {
    // notes.rb is empty and sits directly in the temporary folder, outside any Rails application
    // folder.
    VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("notes.rb"), ""));
    PsiFile psiFile = FakePsi.element(PsiFile.class, "");
    OpenInBrowserRequest request = new OpenInBrowserRequest(psiFile, FakePsi.element(PsiElement.class, "x"));
    BrowserException refused = assertThrows(BrowserException.class, () -> new RailsWebBrowserUrlProvider().getUrl(request, file));
    // The refusal carries a message key rather than display text.
    assertEquals("rails.web.preview.unknown.controller", refused.getMessage());
  }
}
