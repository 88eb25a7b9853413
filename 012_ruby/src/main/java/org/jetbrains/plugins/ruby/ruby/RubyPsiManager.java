/*
 * Project-level service that watches PSI tree changes and passes them on to registered watchers.
 * Each tree event becomes one or more processChange calls, each with an affected parent element.
 * Element-scoped watchers are called when that element lies inside their scope, or for every
 * accepted change when the scope is null; watchers whose scope has become invalid are dropped.
 * When the element is judged to be outside a code block, every out-of-code-block watcher is also
 * called. Separately, each batch of VFS changes clears the FileLinksFilterUtil file cache, and
 * both the PSI listener and the bus connection are tied to this service's disposal.
 */
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.UnknownRubyCallType;
import org.jetbrains.plugins.ruby.ruby.run.filters.FileLinksFilterUtil;

@Service(Service.Level.PROJECT)
public final class RubyPsiManager implements Disposable {
  /**
   * Pairs of scope element and watcher, where a null scope means the watcher sees every accepted
   * change. Copy-on-write lists let processChange iterate over a snapshot, so watchers added
   * during dispatch do not disturb the loop.
   */
  private final List<Pair<PsiElement, ChangesWatcher>> myChangeWatchers = new CopyOnWriteArrayList<>();
  private final List<ChangesWatcher> myOutOfCodeBlockModificationWatchers = new CopyOnWriteArrayList<>();

  private class MyTreeChangeListener extends PsiTreeChangeAdapter {
    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent event) {
      processChange(event, event.getParent());
    }
    
    private void processChange(PsiTreeChangeEvent event, PsiElement element) {
      // Changes whose element is a file or directory pass for any file type; other changes pass
      // only when the event's file is an RFile. A null element is skipped, which is what lets the
      // event handlers pass all three parent getters without checking them.
      if (element == null || !(element instanceof PsiFileSystemItem) && !acceptsEvent(event)) {
        return;
      }

      // Invalid entries are neither called nor kept: they are collected here and removed from the
      // list in one step after the loop.
      List<Pair<PsiElement, ChangesWatcher>> invalidChangeWatchers = new ArrayList<>();
      for (Pair<PsiElement, ChangesWatcher> entry : myChangeWatchers) {
        if (entry.first != null && !entry.first.isValid()) {
          invalidChangeWatchers.add(entry);
        }
        else if (entry.first == null || PsiTreeUtil.isAncestor(entry.first, element, false)) {
          entry.second.onChange(element);
        }
      }
      myChangeWatchers.removeAll(invalidChangeWatchers);

      // This check runs once per processChange call, so an event handled with several non-null
      // parents can notify out-of-code-block watchers more than once.
      if (isOutOfCodeBlock(element)) {
        onOutOfCodeBlockModification(event);
      }
    }

    @Override
    public void propertyChanged(@NotNull PsiTreeChangeEvent event) {
      final String propName = event.getPropertyName();
      final PsiElement element = event.getElement();
      // Only file and directory renames are handled, and the element passed on is the event's
      // parent rather than the renamed item.
      if ((propName.equals("fileName") || propName.equals("directoryName")) && element instanceof PsiFileSystemItem) {
        processChange(event, event.getParent());
      }
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent event) {
      // Whichever of the old, new and plain parents are null are ignored by processChange, so
      // calling all three covers any combination the event carries.
      processChange(event, event.getOldParent());
      processChange(event, event.getNewParent());
      processChange(event, event.getParent());
    }

    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent event) {
      processChange(event, event.getOldParent());
      processChange(event, event.getNewParent());
      processChange(event, event.getParent());
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
      processChange(event, event.getParent());
    }

    @Override
    public void childMoved(@NotNull PsiTreeChangeEvent event) {
      processChange(event, event.getOldParent());
      processChange(event, event.getNewParent());
      processChange(event, event.getParent());
    }
  }

  @FunctionalInterface
  public interface ChangesWatcher {
    void onChange(PsiElement element);
  }

  public static RubyPsiManager getInstance(@NotNull Project project) {
    return project.getService(RubyPsiManager.class);
  }

  public RubyPsiManager(@NotNull Project project) {
    // Passing this as the parent disposable removes the listener when the service is disposed.
    PsiManager.getInstance(project).addPsiTreeChangeListener(new MyTreeChangeListener(), this);
    MessageBusConnection messageBusConnection = ApplicationManager.getApplication().getMessageBus().connect(this);
    messageBusConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
      @Override
      public void after(@NotNull List<? extends @NotNull VFileEvent> events) {
        FileLinksFilterUtil.clearFileCache();
      }
    });
  }

  /**
   * Registrations cannot be removed through this class; an entry is dropped only once its non-null
   * parent becomes invalid during a later change.
   */
  public void addChangeWatcher(@Nullable PsiElement parent, @NotNull ChangesWatcher runnable) {
    myChangeWatchers.add(Pair.create(parent, runnable));
  }

  public void addOutOfCodeBlockChangeWatcher(@NotNull ChangesWatcher runnable) {
    myOutOfCodeBlockModificationWatchers.add(runnable);
  }

  boolean acceptsEvent(@NotNull PsiTreeChangeEvent event) {
    return (event.getFile() instanceof RFile);
  }

  /**
   * Walks up from the element until it reaches a class, module, name or top-level container, which
   * gives true. Invalid elements and directories give false, and other file system items give
   * true. A file or directory reached before any of these containers gives false.
   */
  public boolean isOutOfCodeBlock(@NotNull PsiElement psiElement) {
    if (!psiElement.isValid()) return false;
    if (psiElement instanceof PsiDirectory) return false;
    if (psiElement instanceof PsiFileSystemItem) {
      return true;
    }

    PsiElement currentElement = psiElement;
    while (!(currentElement instanceof RClass) &&
           !(currentElement instanceof RModule) &&
           !(currentElement instanceof RName) &&
           !(currentElement instanceof RTopLevelContainer)) {
      if (currentElement instanceof PsiFile || currentElement instanceof PsiDirectory) {
        return false;
      }

      // The nearest enclosing call decides the answer: true unless its call type is the
      // UnknownRubyCallType instance.
      if (currentElement instanceof RCall call) {
        return call.getCallType() != UnknownRubyCallType.INSTANCE;
      }

      // A code block counts as outside only when its block call wraps an RCall whose type does not
      // treat the block's statements as closure statements; a missing call gives false.
      if (currentElement instanceof RCodeBlock) {
        final RBlockCall blockCall = ((RCodeBlock)currentElement).getBlockCall();
        final RPossibleCall possibleCall = blockCall != null ? blockCall.getCall() : null;
        if (possibleCall instanceof RCall) {
          return !((RCall)possibleCall).getCallType().isClosureStatementsInsideCodeBlock();
        }
        else {
          return false;
        }
      }
      PsiElement parent = currentElement.getParent();
      // TODO: STUB-AWARE PARENT GETTER!!!
      if (parent instanceof RMethod method) {
        return currentElement == method.getArgumentList();
      }
      currentElement = parent;
    }

    return true;
  }

  /**
   * Every watcher receives the event's parent, not the element that processChange tested.
   */
  void onOutOfCodeBlockModification(@NotNull PsiTreeChangeEvent event) {
    for (ChangesWatcher watcher : myOutOfCodeBlockModificationWatchers) {
      watcher.onChange(event.getParent());
    }
  }

  @Override
  public void dispose() {
    // nothing to do
  }
}
