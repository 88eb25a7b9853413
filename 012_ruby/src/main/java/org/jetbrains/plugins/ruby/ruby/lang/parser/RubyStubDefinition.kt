package org.jetbrains.plugins.ruby.ruby.lang.parser

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.lang.LighterASTNode
import com.intellij.psi.PsiFile
import com.intellij.psi.StubBuilder
import com.intellij.psi.stubs.DefaultStubBuilder
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.LanguageStubDefinition
import com.intellij.psi.stubs.LightLanguageStubDefinition
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.psi.stubs.StubSerializer
import com.intellij.psi.tree.IFileElementType
import com.intellij.util.diff.FlyweightCapableTreeStructure
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.SummaryBuilderInstance
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.SummaryTypeInferenceVisitor
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeInferenceContext
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RubyPsiBuilder
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.RControlFlowBuilder
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RubyFileStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RubyFileStubImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RFileImpl

/**
 * Starting value for stubVersion before the limit-derived terms are added.
 */
private const val BASE_STUB_VERSION = 184

class RubyStubDefinition : LightLanguageStubDefinition, LanguageStubDefinition {
  private val language: Language = RubyLanguage.INSTANCE

  open class RubyFileStubSerializer : StubSerializer<RubyFileStub> {
    /**
     * Open so that a subclass can attach a different file element type to the stubs it
     * deserializes.
     */
    open val fileElementType: IFileElementType = RubyParserDefinition.FILE

    override fun getExternalId(): String = "ruby.FILE"

    override fun serialize(stub: RubyFileStub, dataStream: StubOutputStream) {
      stub.pragmas.let { pragmas ->
        dataStream.writeVarInt(pragmas.size)
        for ((key, value) in pragmas) {
          dataStream.writeName(key)
          dataStream.writeName(value)
        }
      }
    }

    /**
     * Reads in exactly the order serialize wrote, and the LinkedHashMap keeps the pairs in that
     * order. A null name read here fails the !! assertion and throws.
     */
    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RubyFileStub =
        RubyFileStubImpl(
            (0 until dataStream.readVarInt())
                .map { dataStream.readNameString()!! to dataStream.readNameString()!! }
                .toMap(LinkedHashMap()),
            fileElementType
        )

    override fun indexStub(stub: RubyFileStub, sink: IndexSink) {}
  }

  /**
   * The language level read from the chameleon's PSI selects the parser variant used to build the
   * lightweight tree for the Ruby file type.
   */
  override fun parseContentsLight(chameleon: ASTNode): FlyweightCapableTreeStructure<LighterASTNode> {
    val languageLevel = RubyPsiUtilCore.getLanguageLevel(chameleon.psi)
    val builder = RubyPsiBuilder.create(chameleon, language)
    return RubyParser(languageLevel).parseLight(RubyParserDefinition.FILE, builder)
  }

  override val stubVersion: Int get() {
    val callTypeVersion = RubyCallTypeRegistry.getInstance().stubsVersion
    val byCfgSize = RControlFlowBuilder.getMaxCfgSize()
    val byElementsNumber = RControlFlowBuilder.getMaxListElementsForCfgToBuild()
    val typeInferenceStep = TypeInferenceContext.getMaxTypeInferenceCfgSize()
    val elementsToAnalyze = SummaryTypeInferenceVisitor.getMaxElementsNumberToAnalyze()
    val maxSummaryGraphCfgSize = SummaryBuilderInstance.getMaxSummaryGraphCfgSize()
    val rubyIndexStringLimit = SummaryBuilderInstance.getRubyIndexStringLimit()

    // Each limit is shifted by a different amount before summing. Raising byCfgSize by 1 raises
    // the version by 2, and raising rubyIndexStringLimit by 1 raises it by 64.
    return BASE_STUB_VERSION +
        callTypeVersion +
        (byCfgSize shl 1) +
        (byElementsNumber shl 2) +
        (typeInferenceStep shl 3) +
        (elementsToAnalyze shl 4) +
        (maxSummaryGraphCfgSize shl 5) +
        (rubyIndexStringLimit shl 6)
  }

  override fun getBuilder(): StubBuilder {
    return object : DefaultStubBuilder() {
      override fun createStubForFile(file: PsiFile): StubElement<*> =
          if (file is RFileImpl)
            RubyFileStubImpl(file, file.getPragmas(), RubyParserDefinition.FILE)
          else
            super.createStubForFile(file)
    }
  }
}
