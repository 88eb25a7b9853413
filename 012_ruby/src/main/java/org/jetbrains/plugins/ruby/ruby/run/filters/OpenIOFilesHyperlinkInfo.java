/*
 * Console hyperlink target that opens one of a list of files at a fixed line and column. navigate
 * opens the file directly when there is exactly one, otherwise it shows a chooser popup with paths
 * shortened against the guessed project directory. Each navigation builds a descriptor that looks
 * the path up in the local VFS and, if it is not found, starts an asynchronous refresh. While that
 * refresh runs, a cancellable background task waits up to five seconds, then opens the editor on
 * the EDT or shows an info balloon.
 */
package org.jetbrains.plugins.ruby.ruby.run.filters;

import com.intellij.execution.filters.FileHyperlinkInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.graph.util.Futures;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.util.PopupUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.openapi.vfs.newvfs.VfsImplUtil;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.util.ObjectUtils;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public class OpenIOFilesHyperlinkInfo implements FileHyperlinkInfo {
  private static final Logger LOG = Logger.getInstance(OpenIOFilesHyperlinkInfo.class);
  /**
   * Stripped once from the front of a relativized path, so "../lib/a.rb" is shown as "lib/a.rb".
   */
  private static final String PARENT_DIRECTORY_PREFIX = ".." + File.separator;
  private final Project myProject;
  private final List<File> myFiles;
  private final int myLine;
  private final int myColumn;
  /**
   * Built lazily by getDescriptor and then cached; it always describes the first file only.
   */
  private OpenFileDescriptor myDescriptor;

  public OpenIOFilesHyperlinkInfo(Project project, List<File> files, int line, int column) {
    myProject = project;
    myFiles = files;
    myLine = line;
    myColumn = column;
  }

  public OpenIOFilesHyperlinkInfo(Project project, List<File> files, int line) {
    this(project, files, line, 0);
  }

  @Override
  public @NotNull OpenFileDescriptor getDescriptor() {
    // Needs a non-empty file list, because get(0) is called on first use.
    if (myDescriptor == null) {
      myDescriptor = new MyOpenFileDescriptorWithVfsRefresh(
        myProject,
        myFiles.get(0).toPath(),
        myLine,
        myColumn
      );
    }
    return myDescriptor;
  }

  public @NotNull List<File> getFiles() {
    return myFiles;
  }

  public int getLine() {
    return myLine;
  }

  public int getColumn() {
    return myColumn;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public void navigate(@NotNull Project project) {
    // Only a single file skips the chooser; an empty list and a list of several files both go to
    // the popup.
    if (myFiles.size() == 1) {
      navigate(myFiles.get(0));
    }
    else {
      createAndShowPopup();
    }
  }

  private void createAndShowPopup() {
    // project is needed to shorten path
    final Path projectPath = ObjectUtils.doIfNotNull(ProjectUtil.guessProjectDir(myProject), VirtualFile::toNioPath);

    final ListCellRenderer<? super File> renderer = SimpleListCellRenderer.create("", file -> {
      final Path filePath = file.toPath();
      final String path = (projectPath != null ? projectPath.relativize(filePath) : filePath).toString();
      return path.startsWith(PARENT_DIRECTORY_PREFIX)
             ? path.substring(PARENT_DIRECTORY_PREFIX.length())
             : path;
    });
    final JBPopup popup = JBPopupFactory.getInstance()
      .createPopupChooserBuilder(myFiles)
      .setTitle(RBundle.message("stacktrace.filter.navigate.to.title"))
      .setRenderer(renderer)
      .setItemChosenCallback(this::navigate)
      .createPopup();
    popup.showInFocusCenter();
  }

  private void navigate(@NotNull File file) {
    final MyOpenFileDescriptorWithVfsRefresh fileDesc = new MyOpenFileDescriptorWithVfsRefresh(myProject, file.toPath(), myLine, myColumn);
    // The latch reaches zero in the constructor when the file was found at once, so the editor
    // opens synchronously; otherwise the wait moves to a background task.
    if (!fileDesc.isVfsRefreshCompleted()) {
      asyncNavigateWhenVirtualFileReady(myProject, fileDesc);
    }
    else {
      openInTextEditor(myProject, fileDesc);
    }
  }

  private static void asyncNavigateWhenVirtualFileReady(@NotNull Project project, @NotNull MyOpenFileDescriptorWithVfsRefresh fileDesc) {
    // Captured on the calling thread before the task starts, so any balloon is anchored to the
    // component that was active when navigation was triggered.
    Component component = PopupUtil.getActiveComponent();
    Function<ProgressIndicator, CompletableFuture<Void>> waitAndNavigate = (indicator) ->
      {
        // A timeout or an interrupted wait produces "not ready"; a refresh that finished without
        // finding the file produces "not found".
        if (!fileDesc.awaitVfsRefreshCompletion(indicator, 5)) {
          return asyncShowInfoBalloon(component, RBundle.message("info.navigation.file.not.ready"), indicator);
        }
        if (!fileDesc.isRealVirtualFileFound()) {
          return asyncShowInfoBalloon(component, RBundle.message("info.navigation.file.not.found"), indicator);
        }
        // Checked before dispatching to the EDT, so a task cancelled during the wait does not open
        // an editor.
        indicator.checkCanceled();
        return Futures.runInEdtAsync(() -> openInTextEditor(project, fileDesc));
      };
    Futures.runAsyncProgressInBackground(
      project,
      RBundle.message("navigation.indicator.title.file.preparation"),
      true,
      waitAndNavigate
    );
  }

  @NotNull
  private static CompletableFuture<Void> asyncShowInfoBalloon(@NotNull Component component,
                                                              @Nls String message,
                                                              @NotNull ProgressIndicator indicator) {
    // Cancellation is checked before scheduling, so a cancelled task shows no balloon.
    indicator.checkCanceled();
    final CompletableFuture<Void> future = Futures.runInEdtAsync(() ->
      PopupUtil.showBalloonForComponent(component, message, MessageType.INFO, true, null)
    );
    return future;
  }

  private static void openInTextEditor(@NotNull Project project, @NotNull OpenFileDescriptor fileDesc) {
    // getFile yields the real VFS file when one was found, else the placeholder; the editor opens
    // only when that file reports valid.
    if (fileDesc.getFile().isValid()) {
      FileEditorManager.getInstance(project).openTextEditor(fileDesc, true);
    }
  }

  private static final class MyOpenFileDescriptorWithVfsRefresh extends OpenFileDescriptor {
    /**
     * Holds the real VFS file once a lookup succeeds; it stays null when the refresh callback
     * reports nothing.
     */
    private final AtomicReference<@Nullable VirtualFile> myRealVirtualFileRef;
    /**
     * Count 0 when the file was found synchronously, otherwise 1 until the refresh callback runs.
     */
    private final CountDownLatch myLoadingLatch;

    /**
     * Construct [OpenFileDescriptor] and prepare `LocalFileSystem` that will be updated in the background.
     * <p>
     * If the real virtual file is not found yet, it is looked up by an asynchronous refresh.
     */
    MyOpenFileDescriptorWithVfsRefresh(@NotNull Project project, @NotNull Path path, int logicalLine, int logicalColumn) {
      // Core local file system is used in this fake virtual file
      // in order to avoid real local file system usage here rather than during refresh.
      super(project, new CoreLocalVirtualFile(new CoreLocalFileSystem(), path), logicalLine, logicalColumn);
      // Plain lookup first; the asynchronous refresh starts only if this returns null.
      final VirtualFile realVirtualFile = LocalFileSystem.getInstance().findFileByNioFile(path);
      if (realVirtualFile != null) {
        myRealVirtualFileRef = new AtomicReference<>(realVirtualFile);
        myLoadingLatch = new CountDownLatch(0);
      } else {
        myRealVirtualFileRef = new AtomicReference<>(null);
        myLoadingLatch = new CountDownLatch(1);
        Path absolutePath = path.toAbsolutePath();
        VfsImplUtil.refreshAndFindFileByPath(LocalFileSystem.getInstance(), absolutePath.toString(), foundFile -> {
          if(foundFile == null) {
            LOG.debug("Failed to locate virtual file for: ", absolutePath);
          }
          // The latch is counted down even when foundFile is null, so waiters wake up on failure
          // too.
          myRealVirtualFileRef.compareAndSet(null, foundFile);
          myLoadingLatch.countDown();
        });
      }
    }

    @Override
    public @NotNull VirtualFile getFile() {
      // isRealVirtualFileFound has just confirmed the reference is non-null, so requireNonNull
      // cannot fail unless another thread clears it, which this class never does.
      final VirtualFile file = isRealVirtualFileFound() ? Objects.requireNonNull(myRealVirtualFileRef.get()) : super.getFile();
      //noinspection ConstantConditions
      return file;
    }

    public boolean isVfsRefreshCompleted() {
      // True once the refresh callback has run or when no refresh was needed.
      return myLoadingLatch.getCount() <= 0;
    }

    public boolean isRealVirtualFileFound() {
      return myRealVirtualFileRef.get() != null;
    }

    /**
     * Await while refresh will be completed.
     *
     * @return {@code true} if the refresh completed within the timeout
     */
    public boolean awaitVfsRefreshCompletion(@NotNull ProgressIndicator indicator, int timeoutInSeconds) {
      try {
        // Waits in one-second slices so cancellation is checked between them; a timeout of 5
        // allows five slices, while 0 or less returns false without checking the latch.
        for (int i = 0; i < timeoutInSeconds; i++) {
          indicator.checkCanceled();
          if (myLoadingLatch.await(1, TimeUnit.SECONDS)) {
            return true;
          }
        }
        return false;
      }
      catch (InterruptedException e) {
        LOG.debug("Await was interrupted: ", e);
        return false;
      }
    }
  }
}
