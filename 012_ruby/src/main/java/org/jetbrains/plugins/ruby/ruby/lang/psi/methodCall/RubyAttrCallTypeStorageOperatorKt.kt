package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.openapi.util.Pair
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType

// Attribute name paired with its type
typealias AttrArg = Pair<String, SerializableType>
