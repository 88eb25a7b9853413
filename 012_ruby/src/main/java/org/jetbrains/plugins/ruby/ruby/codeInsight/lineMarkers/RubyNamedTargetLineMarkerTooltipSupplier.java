/*
 * Produces the HTML tooltip text for a line marker that points at several named targets, with
 * subclasses supplying the three heading phrases. The constructor stores a pointer and a
 * presentation for each target, in list order. get resolves the pointers again, drops targets that
 * no longer resolve, and chooses a layout by how many remain.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.model.Pointer;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;

public abstract class RubyNamedTargetLineMarkerTooltipSupplier implements Supplier<@NotNull String> {
  /**
   * Insertion-ordered so tooltip rows follow the order of the constructor's list; left empty when
   * more than five targets were given.
   */
  private final Map<Pointer<? extends NavigationTarget>, TargetPresentation> myTargets;

  protected RubyNamedTargetLineMarkerTooltipSupplier(@NotNull List<? extends NavigationTarget> targets) {
    myTargets = new LinkedHashMap<>();
    // Targets are only kept when there are few of them; otherwise the generic tooltip is shown.
    for (NavigationTarget target : targets.size() <= 5 ? targets : Collections.<NavigationTarget>emptyList()) {
      // The presentation is computed once here, while the pointer lets get find the target again
      // later.
      myTargets.put(target.createPointer(), target.computePresentation());
    }
  }

  @NotNull
  protected abstract @Nls String getOneTooltip();

  @NotNull
  protected abstract @Nls String getFewTooltip();

  @NotNull
  protected abstract @Nls String getManyTooltip();

  @NotNull
  @Override
  public String get() {
    HtmlBuilder builder = new HtmlBuilder();
    Map<? extends NavigationTarget, TargetPresentation> targets = dereferenceTargets();
    int count = targets.size();
    // One target: the heading and its linked name on a single line.
    if (count == 1) {
      Map.Entry<? extends NavigationTarget, TargetPresentation> entry = ContainerUtil.getOnlyItem(targets.entrySet());
      builder.append(HtmlChunk.div().style("padding-top: 2px;")
                       .addText(getOneTooltip() + " ")
                       .child(RubyLineMarkerTooltipUtil.fileSpan(entry.getKey(), entry.getValue())));
    }
    else if (0 < count && count <= 5) {
      // Two to five targets: a heading paragraph followed by one indented row per target.
      builder.append(HtmlChunk.p().style("padding-top: 2px;")
                       .addText(getFewTooltip()));
      targets.forEach((key, value) -> builder.append(RubyLineMarkerTooltipUtil.row().child(RubyLineMarkerTooltipUtil.fileSpan(key, value))));
    }
    else if (myTargets.isEmpty()) {
      // Reached when more than five targets were given, since such lists are never stored and
      // count can never exceed five.
      builder.append(HtmlChunk.div().style("padding-top: 2px;")
                       .addText(getManyTooltip()));
    }

    return builder.wrapWithHtmlBody().toString();
  }

  @NotNull
  private Map<? extends NavigationTarget, TargetPresentation> dereferenceTargets() {
    Map<NavigationTarget, TargetPresentation> targets = new LinkedHashMap<>();
    myTargets.forEach((pointer, presentation) -> {
      NavigationTarget target = pointer.dereference();
      // Targets whose pointer no longer resolves are skipped, which lowers the count that get
      // chooses its layout by.
      if (null == target) return;
      targets.put(target, presentation);
    });

    return targets;
  }
}
