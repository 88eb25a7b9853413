package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerTestTreeView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.IPopupChooserBuilder;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PopupUtilsKt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;

import icons.RubyIcons;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecSharedGroupRefIndex;

/**
 * On the first run for RSpec shared example group We'll look for its inclusion occurrences and let the user
 * choose which one to run the group in.<br>
 * Looking for maximum {@value MAX_INCLUSION_DEPTH} levels of inclusion.
 */
public final class RSpecSharedGroupOnFirstRunCustomizer {
  private static final int MAX_INCLUSION_DEPTH = 12;

  private static final Set<String> STRING_INTERPOLATION_PREFIXES = Set.of("#{", "#@", "#$");

  private RSpecSharedGroupOnFirstRunCustomizer() {
  }

  /**
   * Modifies the passed run configuration in order for it to be run in some useful context<br>
   *
   * @param configuration  the respective RSpec run configuration that Intellij suggests to run
   * @param context        the current configuration context determined from the place where caret is located
   * @param startRunnable  the callback to run upon successful configuration update
   * @return <code>false</code> if RSpec shared group customization is not applicable;
   * <code>true</code> otherwise, assuming that the given customization runnable would eventually be scheduled for
   * execution at some point of time
   */
  public static boolean customizeAndRun(@NotNull ConfigurationFromContext configuration,
                                        @NotNull ConfigurationContext context,
                                        @NotNull Runnable startRunnable) {

    // Customization only applies to a single caret location.
    if (context.containsMultipleSelection()) {
      return false;
    }

    // if this is a test runner tab toolbar action, not an editor action
    if (context.getDataContext().getData(SMTRunnerTestTreeView.SM_TEST_RUNNER_VIEW) != null) {
      return false;
    }

    // if caret is located not within an ordinary shared example group, don't do anything
    PsiElement element = context.getPsiLocation();
    if (element == null) {
      return false;
    }
    // This is a cheap check done first, before the covering shared group is resolved.
    if (!RSpecUtil.isProbablyInSharedExampleGroupScope(element)) {
      return false;
    }
    RBlockCall sharedGroup = RSpecUtil.getCoveringSharedExampleGroupScope(element);
    if (sharedGroup == null) {
      return false;
    }

    // if the shared group is being run somehow from the context, don't do anything
    RSpecRunConfiguration config = ObjectUtils.tryCast(configuration.getConfiguration(), RSpecRunConfiguration.class);
    if (config == null) {
      return false;
    }

    // if the shared group _run configuration itself_ has no understandable filter, no doubts it shouldn't be modified
    if (config.getExampleNamesFilter().contains("||")) {
      return false;
    }
    // If the filter contains interpolation like "#{...}", "#@" or "#$", its runtime text cannot be
    // known. Plain string replacement of the group filter would then be unreliable.
    if (ContainerUtil.exists(STRING_INTERPOLATION_PREFIXES, prefix -> config.getExampleNamesFilter().contains(prefix))) {
      return false;
    }

    Project project = context.getProject();
    // search for inclusions within the project only
    List<MyRSpecExampleGroup> refGroups = collectReferencingGroups(sharedGroup, project, GlobalSearchScope.projectScope(project));

    return chooseExamplesGroupAndRun(sharedGroup, refGroups, config, context, startRunnable);
  }

  @NotNull
  private static List<MyRSpecExampleGroup> collectReferencingGroups(@NotNull RBlockCall sharedGroup,
                                                                    @NotNull Project project,
                                                                    @NotNull GlobalSearchScope searchScope) {
    // Sorted by name so the popup order stays the same from run to run, whatever order the set
    // gave.
    return ContainerUtil.sorted(recursivelyCollectReferencingGroups(sharedGroup, project, searchScope, MAX_INCLUSION_DEPTH),
                                Comparator.comparing(MyRSpecExampleGroup::getName));
  }

  @NotNull
  private static List<MyRSpecExampleGroup> recursivelyCollectReferencingGroups(@NotNull RBlockCall sharedGroup,
                                                                               @NotNull Project project,
                                                                               @NotNull GlobalSearchScope searchScope,
                                                                               int inclusionDepthLimit) {
    // The index searches can be long, so cancellation is checked at every recursion level.
    ProgressManager.checkCanceled();
    // Zero or negative means the inclusion depth is used up, so no more outer groups are searched.
    if (inclusionDepthLimit <= 0) {
      return Collections.emptyList();
    }

    RBlockCall sharedContextGroup = RSpecUtil.getCoveringExampleGroupScope(sharedGroup);

    String sharedGroupName = RSpecUtil.getRspecGroupName(sharedGroup);
    // Without a name the reference index cannot be queried, so there is nothing to find.
    if (StringUtil.isEmpty(sharedGroupName)) {
      return Collections.emptyList();
    }
    // A set is used because the same group can be reached through several references or recursion
    // paths. Equality covers name, filter, snippet and file.
    Set<MyRSpecExampleGroup> refGroups = new HashSet<>();
    for (RCall ref : RSpecSharedGroupRefIndex.getInstance().getElements(project, searchScope, sharedGroupName)) {
      RBlockCall group = RSpecUtil.getCoveringExampleGroupScope(ref);
      // A reference counts only if it sits inside the example group that covers the shared group,
      // when there is one. Inclusions outside that scope cannot see a shared group defined within
      // it, so they are skipped.
      if (group == null || (sharedContextGroup != null && !PsiTreeUtil.isAncestor(sharedContextGroup, group, false))) {
        continue;
      }

      String refSnippet = getSharedGroupReferenceSnippet(ref);
      String refFilter = getSharedGroupReferenceFilter(sharedGroupName, ref);

      if (RSpecUtil.isSharedExampleGroupCall(group)) {
        // here, it's another shared example group that refers to sharedGroup
        // so we might be able to run it instead - depending on which group will be chosen by the user
        for (MyRSpecExampleGroup refGroup : recursivelyCollectReferencingGroups(group, project, searchScope, inclusionDepthLimit-1)) {
          // Since it will still be possible to choose one of refGroups upon running this group, we still have to include this group
          // to the view - but only with the respective filter subtree modification, re-associating with a ref group found one level up
          // the recursion.
          // Thus, in this recursive run, the actual [name; filter] will be replaced with [refGroup.name; refGroup.filter],
          // but when returning to the exact level of nesting for which this refGroup was found, we also have to replace the respective
          // reference to sharedGroup with sharedGroup's own refs (found on this level of nesting) - i.e. append them to refGroup.filter.
          // For which the original sharedGroup reference (shown to user) is chosen being the one found _on this level_ of nesting, and
          // rendered with respect to current sharedGroup name.
          String fullFilter = refGroup.getFilter() + refFilter;
          // Name and test file come from the outer group found higher up, but the snippet comes
          // from this level. The filter is the outer filter with this level's behaves-like part
          // appended. For example, an outer filter "A B " plus a ref filter "behaves like X" gives
          // "A B behaves like X".
          refGroups.add(new MyRSpecExampleGroup(refGroup.getName(), fullFilter, refSnippet, refGroup.getTestFile()));
        }
      }
      else {
        String name = RSpecUtil.getCurrentExampleName(group);
        String filter = RSpecUtil.getCurrentExampleFilter(group);
        VirtualFile testFile = RubyPsiUtil.getVirtualFileFromElement(group);
        // Groups missing a name, a filter or a backing file cannot be turned into a runnable entry
        // and are dropped.
        if (name != null && filter != null && testFile != null) {
          String fullFilter = filter + refFilter;
          refGroups.add(new MyRSpecExampleGroup(name, fullFilter, refSnippet, testFile));
        }
      }
    }

    // Returned as an immutable copy. The order is set by the caller sorting on the name.
    return List.copyOf(refGroups);
  }

  private static boolean chooseExamplesGroupAndRun(@NotNull RBlockCall sharedGroup,
                                                   @NotNull List<? extends MyRSpecExampleGroup> refGroups,
                                                   @NotNull RSpecRunConfiguration config,
                                                   @NotNull ConfigurationContext context,
                                                   @NotNull Runnable startRunnable) {
    // With no inclusions there is nothing to run the shared group in, so the caller's default
    // configuration stays as it is.
    if (refGroups.isEmpty()) {
      return false;
    }

    // A single inclusion is applied directly without asking the user. The same list is passed both
    // as the chosen items and as all items.
    if (refGroups.size() == 1) {
      // modify the run configuration non-interactively if there is exactly one inclusion of sharedGroup
      runChosenExamplesGroup(refGroups, refGroups, config, sharedGroup, startRunnable);
    }
    else {
      // if there are many inclusions to run the spec shared group in, ask the user which one to run
      // with the ability to run the shared group in all these outer groups at once, as well
      List<MyRSpecExampleGroup> allGroups = ContainerUtil.prepend(refGroups, new MyRSpecExampleGroup[]{null});
      showGroupChoosingPopUp(allGroups, context, chosen -> runChosenExamplesGroup(chosen, allGroups, config, sharedGroup, startRunnable));
    }
    // True means the run now happens through startRunnable, either right away or after the popup
    // choice. If the popup is dismissed, nothing runs.
    return true;
  }

  private static void runChosenExamplesGroup(@NotNull Collection<? extends MyRSpecExampleGroup> chosenGroups,
                                             @NotNull List<? extends MyRSpecExampleGroup> allGroups,
                                             @NotNull RSpecRunConfiguration config,
                                             @NotNull RBlockCall sharedGroup,
                                             @NotNull Runnable startRunnable) {
    ProgressManager.checkCanceled();
    // This is reached when the popup reports no selection, so nothing is changed and nothing is
    // started.
    if (chosenGroups.isEmpty()) {
      return;
    }

    MyRSpecExampleGroup chosenGroup = ContainerUtil.getFirstItem(chosenGroups);
    // This is the text located inside the current filter and replaced by each inclusion's filter.
    String sharedGroupFilter = RSpecUtil.getCurrentExampleFilter(sharedGroup);

    if (chosenGroup == null) {
      // if user has selected to run the shared group in all examples groups
      // we modify the configuration accordingly with all the referencing groups'
      // paths and filters
      config.setName(RBundle.message("rspec.run.configuration.name.prefix.run.all", config.getName()));
      // Each group's filter replaces the first occurrence of the shared group's own filter in the
      // current filter, and the variants are joined with "||". That same "||" makes
      // customizeAndRun refuse the result if it is offered again, so one "run all" is never
      // customized a second time.
      config.setExampleNamesFilter(allGroups.stream()
                                     .filter(Objects::nonNull)
                                     .map(MyRSpecExampleGroup::getFilter)
                                     .map(groupFilter -> StringUtils.replaceOnce(config.getExampleNamesFilter(), sharedGroupFilter, groupFilter))
                                     .collect(Collectors.joining("||")));
      config.setTestScriptsPaths(allGroups.stream()
                                   .filter(Objects::nonNull)
                                   .map(MyRSpecExampleGroup::getTestFile)
                                   .map(VirtualFile::getPath)
                                   .toList());
      config.setTestType(AbstractRubyTestsRunConfigurationParams.TestType.CUSTOM_SET_OF_FILES);
      // The run-all mode uses the list of script paths set above, so the single path is cleared.
      config.setTestScriptPath("");
    }
    else {
      // Only the first occurrence of the shared group's filter is replaced by the chosen group's
      // filter. The result is also used as the configuration name.
      String filter = StringUtils.replaceOnce(config.getExampleNamesFilter(), sharedGroupFilter, chosenGroup.getFilter());
      config.setName(filter);
      config.setExampleNamesFilter(filter);
      config.setTestScriptPath(chosenGroup.getTestFile().getPath());
    }

    startRunnable.run();
  }

  private static void showGroupChoosingPopUp(@NotNull List<? extends MyRSpecExampleGroup> refGroups,
                                             @NotNull ConfigurationContext context,
                                             @NotNull Consumer<Collection<? extends MyRSpecExampleGroup>> itemsChosenCallback) {
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      // In unit test mode there is no popup, and the whole list is passed on. Its first item is
      // the null "all" entry, so tests always take the run-all path.
      itemsChosenCallback.consume(refGroups);
    }
    else {
      IPopupChooserBuilder<MyRSpecExampleGroup> builder = JBPopupFactory.getInstance().<MyRSpecExampleGroup>createPopupChooserBuilder(refGroups)
        .setRenderer(new ColoredListCellRenderer<MyRSpecExampleGroup>() {
          @Override
          protected void customizeCellRenderer(@NotNull JList<? extends MyRSpecExampleGroup> list,
                                               MyRSpecExampleGroup group,
                                               int index,
                                               boolean selected,
                                               boolean hasFocus) {
            if (group == null) {
              // One is subtracted because the list also holds the leading null "all" item.
              int groupCount = refGroups.size() - 1;
              append(RBundle.message("rspec.run.configuration.run.all.example.groups", groupCount),
                     SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES, true);
              setToolTipText(RBundle.message("rspec.run.configuration.run.all.example.groups.tooltip", groupCount));
            }
            else {
              String name = group.getName();
              String snippet = group.getReferenceSnippet();
              append(StringUtil.shortenTextWithEllipsis(name, 50, 3, true), SimpleTextAttributes.REGULAR_ATTRIBUTES, true);
              append(" ");
              append(StringUtil.shortenTextWithEllipsis(snippet, 50, 3, true), SimpleTextAttributes.GRAYED_ATTRIBUTES);
              setToolTipText(name + " | " + snippet);
              setIcon(RubyIcons.Rspec.RspecRunConfiguration);
            }
          }
        })
        .setTitle(RBundle.message("rspec.run.configuration.title.run.example.groups"))
        .setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
        .setAutoselectOnMouseMove(true)
        .setNamerForFiltering(group -> group == null ? "" : group.getName())
        .setMovable(true)
        .setResizable(false)
        .setRequestFocus(true)
        .setMinSize(JBUI.size(270, 55))
        .setItemsChosenCallback(itemsChosenCallback);

      builder.createPopup().show(PopupUtilsKt.getBestPopupPosition(context.getDataContext()));
    }
  }

  @NotNull
  private static String getSharedGroupReferenceSnippet(@NotNull RCall ref) {
    // The snippet is the command plus its first argument, if any, with whitespace collapsed, for
    // example "it_behaves_like 'foo'". It is shown in the popup and is part of group equality.
    return StringUtil.collapseWhiteSpace(ref.getCommand() + (!ref.getArguments().isEmpty() ? " " + ref.getArguments().get(0).getText(): ""));
  }

  @Nls
  @NotNull
  private static String getSharedGroupReferenceFilter(@NotNull String groupName, @NotNull RCall reference) {
    // Only it_should_behave_like and it_behaves_like add their own level to the filter. Any other
    // command, such as include_examples, adds nothing.
    return switch (reference.getCommand()) {
      case "it_should_behave_like" -> RBundle.message("rspec.run.configuration.example.should.behave.like", groupName);
      case "it_behaves_like" -> RBundle.message("rspec.run.configuration.example.behaves.like", groupName);
      default -> "";
    };
  }

  /**
   * An inclusion the shared group can run in: its display name, full example filter, the text of
   * the reference and the spec file. The fields are non-null, which hashCode relies on.
   */
  private static class MyRSpecExampleGroup {
    private final String myName;
    private final String myFilter;
    private final String myReferenceSnippet;
    private final VirtualFile myTestFile;

    private MyRSpecExampleGroup(@NotNull String name, @NotNull String filter, @NotNull String referenceSnippet, @NotNull VirtualFile testFile) {
      myName = name;
      myFilter = filter;
      myReferenceSnippet = referenceSnippet;
      myTestFile = testFile;
    }

    @NotNull
    String getName() {
      return myName;
    }

    @NotNull
    String getFilter() {
      return myFilter;
    }

    @NotNull
    String getReferenceSnippet() {
      return myReferenceSnippet;
    }

    @NotNull
    VirtualFile getTestFile() {
      return myTestFile;
    }

    @Override
    @NotNull
    public String toString() {
      return "MyRSpecExampleGroup{" +
             "myName='" + myName + '\'' +
             ", myFilter='" + myFilter + '\'' +
             ", myReferenceSnippet='" + myReferenceSnippet + '\'' +
             ", myTestFile='" + myTestFile.getPath() + '\'' +
             '}';
    }

    @Override
    public boolean equals(@Nullable Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      MyRSpecExampleGroup that = (MyRSpecExampleGroup)o;
      return Objects.equals(myName, that.myName) &&
             Objects.equals(myFilter, that.myFilter) &&
             Objects.equals(myReferenceSnippet, that.myReferenceSnippet) &&
             Objects.equals(myTestFile, that.myTestFile);
    }

    @Override
    public int hashCode() {
      // This assumes all fields are non-null, as the constructor requires.
      int result = myName.hashCode();
      result = 31 * result + myFilter.hashCode();
      result = 31 * result + myReferenceSnippet.hashCode();
      result = 31 * result + myTestFile.hashCode();
      return result;
    }
  }
}
