/*
 * Helpers for the plugin's Swing settings and dialogs: persisting a split pane's divider position
 * under a string key, building a sorted combo box model of Ruby SDKs that leaves out gemset SDKs,
 * choosing a settings display priority by product, and asking yes/no questions from any thread.
 * The two public dialog overloads build a YesNo builder and funnel into one private method that
 * runs it on the event dispatch thread and maps the answer to an int.
 */
package org.jetbrains.plugins.ruby.utils;

import com.intellij.ide.ui.SplitterProportionsDataImpl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.MessageConstants;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.SplitterProportionsData;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.codeStyle.DisplayPriority;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.GuiUtils;
import com.intellij.util.PlatformUtils;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.ui.SdkComparator;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

public final class RubyUIUtil {
    public static final @NlsContexts.ConfigurableName @NlsSafe String RUBY_UI_NAME = "Ruby";

    public static final @NlsActions.ActionText @NlsSafe String RAILS_UI_NAME = "Rails";

    public static final @NlsActions.ActionText @NlsSafe String RSPEC_UI_NAME = "Rspec";

    private RubyUIUtil() {
    }

    /**
     * Loads saved proportions for serializationID, swaps the JSplitPane for a platform Splitter,
     * then restores and keeps saving them; the splitter is disposed with parentDisposable.
     */
    public static void makeSplitterSettingsExternalizable(JSplitPane splitPane,
                                                          final String serializationID,
                                                          Disposable parentDisposable) {
        final SplitterProportionsData splitterProportions = new SplitterProportionsDataImpl();
        splitterProportions.externalizeFromDimensionService(serializationID);

        final Container container = splitPane.getParent();
        GuiUtils.replaceJSplitPaneWithIDEASplitter(splitPane);
        // Takes the parent's first child as the new Splitter, so the replaced pane is expected to
        // sit at index 0; any other layout makes this cast fail or grab the wrong component.
        final Splitter splitter = (Splitter)container.getComponent(0);
        // Restoring and listening are deferred to a later event-queue pass, after the replacement
        // above has finished.
        SwingUtilities.invokeLater(() -> {
            splitterProportions.restoreSplitterProportions(container);
            splitter.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // Every proportion change, such as each divider drag, both saves the current
                    // proportions and writes them to the dimension service under the same ID that
                    // was read at the start.
                    if (evt.getPropertyName().equals(Splitter.PROP_PROPORTION)) {
                        splitterProportions.saveSplitterProportions(container);
                        splitterProportions.externalizeToDimensionService(serializationID);
                    }
                }
            });
        });
        Disposer.register(parentDisposable, new Disposable() {
            public void dispose() {
                splitter.dispose();
            }
        });
    }

    /**
     * Keeps only SDKs that the rbenv manager does not report as gemset SDKs.
     */
    private static final Predicate<Sdk> IS_PURE_RBENV_SDK = sdk -> !RbenvGemsetManager.isGemsetSdk(sdk);

    public static CollectionComboBoxModel<Sdk> createSdkComboBoxModel(@NotNull Collection<Sdk> sdks,
                                                                      @Nullable Sdk selectedSdk) {
        // Filters out gemset SDKs, then sorts with SdkComparator; selectedSdk is passed through
        // unchecked, so it may be null or an SDK that was filtered out.
        final List<Sdk> items = sdks.stream().filter(IS_PURE_RBENV_SDK).sorted(SdkComparator.SDK_COMPARATOR).collect(Collectors.toList());
        return new CollectionComboBoxModel<>(items, selectedSdk);
    }

    public static DisplayPriority getDisplayPriority() {
        // RubyMine lists Ruby settings as its key language; other products use the ordinary
        // language priority.
        return PlatformUtils.isRubyMine() ? DisplayPriority.KEY_LANGUAGE_SETTINGS : DisplayPriority.LANGUAGE_SETTINGS;
    }

    /**
     * @return 1 if declined, otherwise 0
     */
    public static int showYesNoDialogFromEDT(@Nullable Project project,
                                             @NlsContexts.DialogMessage @NotNull String message,
                                             @NlsContexts.DialogTitle @NotNull String title,
                                             @Nullable Icon icon) {
        MessageDialogBuilder.YesNo dialog = MessageDialogBuilder.yesNo(title, message, icon);
        return showYesNoDialogFromEDT(dialog, project);
    }

    /**
     * @return 1 if declined, otherwise 0
     */
    public static int showYesNoDialogFromEDT(@Nullable Project project,
                                             @NlsContexts.DialogMessage @NotNull String message,
                                             @NlsContexts.DialogTitle @NotNull String title,
                                             @NlsContexts.Button @NotNull String yesText,
                                             @NlsContexts.Button @NotNull String noText,
                                             @Nullable Icon icon) {
        MessageDialogBuilder.YesNo dialog = MessageDialogBuilder.yesNo(title, message, icon);
        dialog.yesText(yesText);
        dialog.noText(noText);

        return showYesNoDialogFromEDT(dialog, project);
    }

    /**
     * @return 1 if declined, otherwise 0
     */
    private static int showYesNoDialogFromEDT(@NotNull MessageDialogBuilder.YesNo dialog,
                                              @Nullable Project project) {
        // A one-element array lets the lambda store its answer, since a lambda cannot assign a
        // local variable; the OK_EXIT_CODE seed is always overwritten because invokeAndWait
        // returns only after the lambda has run.
        int[] resultContainer = new int[] { DialogWrapper.OK_EXIT_CODE };

        Application application = ApplicationManager.getApplication();
        // invokeAndWait blocks the caller until the dialog closes on the event dispatch thread, so
        // any thread may call this; a true answer maps to YES and a false one to NO.
        application.invokeAndWait(() -> resultContainer[0] = dialog.ask(project) ? MessageConstants.YES : MessageConstants.NO);

        return resultContainer[0];
    }
}
