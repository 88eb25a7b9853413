/*
 * Supplies navigation presentations for stub-based Ruby PSI elements as a new anonymous
 * ItemPresentation that reads the element's presentable text, its location from
 * RContainerPresentationUtil and its icon each time it is asked.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.presentation

import com.intellij.navigation.ItemPresentation
import com.intellij.navigation.ItemPresentationProvider
import com.intellij.openapi.util.Iconable
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil

class RStubBasedPsiElementBasePresentationProvider : ItemPresentationProvider<RStubBasedPsiElementBase<*>> {
  override fun getPresentation(item: RStubBasedPsiElementBase<*>): ItemPresentation? =
    object : ItemPresentation {
      override fun getPresentableText() = item.presentableText

      override fun getLocationString() = RContainerPresentationUtil.getLocation(item)

      // The open flag is ignored; the icon is always requested with the visibility flag.
      override fun getIcon(open: Boolean) = item.getIcon(Iconable.ICON_FLAG_VISIBILITY)
    }
}
