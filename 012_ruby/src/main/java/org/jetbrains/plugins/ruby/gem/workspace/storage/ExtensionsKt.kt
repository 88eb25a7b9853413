/*
 * Turns a workspace library entity's properties into Ruby library properties. The properties count
 * as Ruby only when they have an XML tag and the owning library's type id equals the Ruby library
 * kind. Only then is the tag parsed with JDOM and deserialized; every other case returns null.
 */
@file:JvmName("ExtensionsKt")

package org.jetbrains.plugins.ruby.gem.workspace.storage

import com.intellij.configurationStore.XmlSerializer
import com.intellij.openapi.util.JDOMUtil
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.LibraryPropertiesEntity
import com.intellij.platform.workspace.jps.entities.libraryProperties
import com.intellij.util.xmlb.JdomAdapter
import org.jetbrains.plugins.ruby.library.RubyLibraryKind
import org.jetbrains.plugins.ruby.library.RubyLibraryProperties

fun LibraryEntity.getRubyLibraryProperties(): RubyLibraryProperties? = libraryProperties?.toRubyLibraryProperties()

fun LibraryPropertiesEntity.isRubyLibraryProperties() =
    propertiesXmlTag != null && library.typeId?.name == RubyLibraryKind.kindId

fun LibraryPropertiesEntity.toRubyLibraryProperties(): RubyLibraryProperties? {
    if (!isRubyLibraryProperties()) return null

    // The XML tag is known to be non-null here because the Ruby check above already required it.
    val rootElement = JDOMUtil.load(checkNotNull(propertiesXmlTag))
    return XmlSerializer.getJdomSerializer()
        .deserialize(rootElement, RubyLibraryProperties::class.java, JdomAdapter) as RubyLibraryProperties
}
