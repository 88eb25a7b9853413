/*
 * Adds gutter markers to identifiers inside FactoryBot define or modify blocks that carry an
 * implicit factory or sequence reference. collectSlowLineMarkers scans leaf tokens, keeps those
 * whose parent is an RIdentifier in such a block, and hands them to
 * getImplicitReferenceLineMarker. That method looks up a factory with the identifier's name first
 * and falls back to a sequence of that name. It then builds a marker whose tooltip names the
 * declaration's type and whose click navigates to that declaration. getLineMarkerInfo returns
 * null, so every marker comes from the slow pass.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.daemon;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotCallTypeProvider;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.RubyFactoryBotModelFakePsiElement;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotFactory;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotSequence;
import org.jetbrains.plugins.ruby.factoryBot.psi.RubyFactoryBotImplicitFactoryReference;
import org.jetbrains.plugins.ruby.factoryBot.psi.RubyFactoryBotImplicitSequenceReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyToolTipProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyFactoryBotImplicitReferencesLineMarkerProvider extends LineMarkerProviderDescriptor {
  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements,
                                     @NotNull Collection<? super LineMarkerInfo<?>> result) {
    // The leaf token, not the identifier, is the marker's anchor, so the marker's range covers
    // just that token.
    for (PsiElement element : elements) {
      PsiElement parent = element.getParent();
      if (element instanceof LeafElement) {
        if (parent instanceof RIdentifier) {
          RIdentifier identifier = (RIdentifier)parent;
          // Identifiers outside define or modify block calls are dropped here, before any
          // reference or name lookup runs.
          if (RubyFactoryBotCallTypeProvider.isInFactoryBotDefineOrModifyBlockCall(identifier)) {
            // addIfNotNull skips identifiers that end up with no marker.
            ContainerUtil.addIfNotNull(result, getImplicitReferenceLineMarker(identifier, element));
          }
        }
      }
    }
  }

  @Override
  public @NotNull Icon getIcon() {
    return RubyIcons.FactoryBot.OverridingFactory_12x12;
  }

  @Nullable
  @Override
  public LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    // Returns null, so no markers come from the fast pass; the name lookups across the resolve
    // scope run only in collectSlowLineMarkers.
    return null;
  }

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getName() {
    return RBundle.message("ruby.factoryBot.lineMarker.implicit.references.name");
  }

  @Nullable
  private static LineMarkerInfo<?> getImplicitReferenceLineMarker(@NotNull RIdentifier identifier, @NotNull PsiElement element) {
    // A marker is made only when at least one reference of the identifier is an implicit factory
    // or sequence reference; otherwise the method falls through to null.
    if (ContainerUtil.or(identifier.getReferences(),
                         r -> r instanceof RubyFactoryBotImplicitFactoryReference
                              || r instanceof RubyFactoryBotImplicitSequenceReference)) {
      Project project = identifier.getProject();
      String name = identifier.getName();
      // Without a name there is nothing to look up by, so no marker.
      if (name == null) return null;

      RubyFactoryBotFactory factory = RubyFactoryBotFactory.findByName(project, element.getResolveScope(), name);
      RubyFactoryBotModelFakePsiElement declaration;
      Icon icon;
      // A factory with declarations wins: if a name matches both a factory and a sequence, the
      // factory's declaration and icon are used and the sequence is never looked up.
      if (!factory.getDeclarations().isEmpty()) {
        declaration = factory.getPrimaryDeclaration();
        icon = RubyIcons.FactoryBot.OverridingFactory_12x12;
      }
      else {
        RubyFactoryBotSequence sequence = RubyFactoryBotSequence.findByName(project, element.getResolveScope(), name);
        declaration = sequence.getPrimaryDeclaration();
        icon = RubyIcons.FactoryBot.OverridingSequence_12x12;
      }
      // With no primary declaration there is no navigation target, so no marker.
      if (declaration == null) return null;
      return new LineMarkerInfo<>(
        element,
        element.getTextRange(),
        icon,
        new MyTooltipProvider(declaration),
        (e, elt) -> declaration.navigate(true),
        GutterIconRenderer.Alignment.RIGHT);
    }

    return null;
  }


  /**
   * Tooltip provider for a single declaration; the type name is read once, at construction, and
   * reused on every hover.
   */
  private static final class MyTooltipProvider extends RubyToolTipProvider {
    private final String myType;

    private MyTooltipProvider(@NotNull RubyFactoryBotModelFakePsiElement element) {
      super(Collections.singletonList(element));

      myType = element.getTypeName();
    }

    @Override
    protected @NotNull String getMessageString(RContainer container) {
      // The container argument is ignored, so the title depends only on the stored type name.
      return RBundle.message("ruby.factoryBot.lineMarker.implicit.references.tooltip.title", myType);
    }
  }
}
