/*
 * Registers stub serialization for Ruby PSI. One file stub serializer is shared by the Ruby and
 * ERB file element types, and serializing factories follow for each stub-bearing element type. The
 * first group pairs each element type with its factory explicitly. The later two groups let each
 * factory report its own elementType.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser

import com.intellij.psi.stubs.StubRegistry
import com.intellij.psi.stubs.StubRegistryExtension
import org.jetbrains.plugins.ruby.erb.ruby.ErbRubyParserDefinition
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RAliasStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RArrayIndexingStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RAssignmentExpressionStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RBlockCallStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RCVarStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RCallStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RClassStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RCodeBlockStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RConstantStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RGVarStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RIVarStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RIdentifierStubSerializingFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RMethodStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RModuleStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RObjectClassStubSerializingFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RReferenceStubSerializingFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RSingletonMethodStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RTopLevelContainerStubSerializingFactory

class RubyStubRegistryExtension : StubRegistryExtension {
  override fun register(registry: StubRegistry) {
    // Both registrations deserialize into stubs carrying RubyParserDefinition.FILE, because this
    // instance does not override fileElementType.
    val fileStubSerializer = RubyStubDefinition.RubyFileStubSerializer()
    // The same file stub serializer is used for Ruby and ERB files
    registry.registerStubSerializer(RubyParserDefinition.FILE, fileStubSerializer)
    registry.registerStubSerializer(ErbRubyParserDefinition.FILE, fileStubSerializer)

    // Explicit type-to-factory pairs. The block-call factory is created twice, with false for
    // brace blocks and true for do blocks, so each block syntax gets its own registration.
    listOf(
        RubyElementTypes.ALIAS_STATEMENT to RAliasStubSerializingElementFactory(),
        RubyElementTypes.BRACE_BLOCK_CALL to RBlockCallStubSerializingElementFactory(false),
        RubyElementTypes.CLASS to
            RClassStubSerializingElementFactory(),
        RubyElementTypes.CLASS_VARIABLE to RCVarStubSerializingElementFactory(),
        RubyElementTypes.CONSTANT to RConstantStubSerializingElementFactory(),
        RubyElementTypes.DO_BLOCK_CALL to RBlockCallStubSerializingElementFactory(true),
        RubyElementTypes.GLOBAL to RGVarStubSerializingElementFactory(),
        RubyElementTypes.INSTANCE_VARIABLE to RIVarStubSerializingElementFactory(),
        RubyElementTypes.METHOD to RMethodStubSerializingElementFactory(),
        RubyElementTypes.MODULE to RModuleStubSerializingElementFactory(),
        RubyElementTypes.OBJECT_CLASS to RObjectClassStubSerializingFactory(),
        RubyElementTypes.SINGLETON_METHOD to RSingletonMethodStubSerializingElementFactory(),
        RubyElementTypes.TOP_LEVEL_CONTAINER to RTopLevelContainerStubSerializingFactory()
    ).forEach { (type, factory) -> registry.registerStubSerializingFactory(type, factory) }

    // These factories are keyed by the elementType each one reports. The two reference factories
    // differ only in their flag, and each is registered under whichever type it gives for that
    // flag.
    listOf(
        RArrayIndexingStubSerializingElementFactory(),
        RAssignmentExpressionStubSerializingElementFactory(),
        RCallStubSerializingElementFactory(),
        RIdentifierStubSerializingFactory(),
        RReferenceStubSerializingFactory(false),
        RReferenceStubSerializingFactory(true)
    ).forEach { registry.registerStubSerializingFactory(it.elementType, it) }

    // Code block factories likewise come in a false and a true variant, each registered under the
    // element type it reports.
    listOf(
        RCodeBlockStubSerializingElementFactory(false),
        RCodeBlockStubSerializingElementFactory(true)
    ).forEach { registry.registerStubSerializingFactory(it.elementType, it) }
  }
}
