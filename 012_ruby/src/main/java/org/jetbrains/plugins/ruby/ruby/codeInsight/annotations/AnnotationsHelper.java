/*
 * Writes method annotation data to stub streams and reads it back. Every reader must consume
 * fields in exactly the order its writer produced them. The top-level record is a YARD block, a
 * Rails deprecation flag and a nullable Sorbet signature. A YARD block begins with a presence
 * flag, then holds deprecation, parameter types, return type, option infos, yield parameter types
 * and overloads. Each overload stores its parameters followed by its own YARD block, so
 * serializeYARD and the overload methods recurse into each other to whatever depth the data has.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.util.io.DataInputOutputUtilRt;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElementSerializationHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignatureImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.OptionInfo;

public final class AnnotationsHelper {

  private AnnotationsHelper() {

  }

  public static void serialize(@NotNull MethodAnnotationData annotationData,
                               @NotNull StubOutputStream dataStream) throws IOException {
    // Only the Impl class is accepted on write, which matches deserialize always building an Impl.
    if (!(annotationData instanceof MethodAnnotationDataImpl)) {
      throw new IllegalArgumentException("Can't serialize anything other than MethodAnnotationDataImpl");
    }

    serializeYARD(annotationData.getYARDMethodData(), dataStream);
    dataStream.writeBoolean(annotationData.getRailsDeprecationValue());

    DataInputOutputUtil.writeNullable(dataStream, annotationData.getSorbetSignature(),
                  signature -> SerializableTypeUtil.serializeSignature(dataStream, signature));
  }

  @NotNull
  public static MethodAnnotationData deserialize(@NotNull StubElement parentStub,
                                                 @NotNull StubInputStream dataStream) throws IOException {
    // Java evaluates constructor arguments left to right, so the three reads happen in the same
    // order serialize wrote them.
    return new MethodAnnotationDataImpl(
      deserializeYARD(parentStub, dataStream),
      dataStream.readBoolean(),
      DataInputOutputUtil.readNullable(dataStream, () -> SerializableTypeUtil.deserializeSignature(dataStream))
    );
  }

  /* ---------------------------------------------
  YARD
  --------------------------------------------- */

  public static void serializeYARD(@Nullable YARDMethodData yardMethodData,
                                      @NotNull StubOutputStream dataStream) throws IOException {
    // When the data is absent, only this false flag is written, and deserializeYARD returns null
    // after reading it.
    dataStream.writeBoolean(yardMethodData != null);
    if (yardMethodData == null) {
      return;
    }
    dataStream.writeBoolean(yardMethodData.isDeprecated());
    DataInputOutputUtilRt.writeSeq(dataStream, yardMethodData.getParameterTypes(),
                                   item -> SerializableTypeUtil.serializeTypedArgument(dataStream, item));
    SerializableTypeUtil.serialize(dataStream, yardMethodData.getReturnType());
    DataInputOutputUtilRt.writeSeq(dataStream, yardMethodData.getOptionInfos(), item -> serializeYARDOptionInfo(dataStream, item));
    DataInputOutputUtilRt.writeSeq(dataStream, yardMethodData.getYieldParamTypes(),
                                   item -> SerializableTypeUtil.serialize(dataStream, item));
    // Each overload goes through serialize(stream, signature), which calls serializeYARD again for
    // the overload's own data.
    DataInputOutputUtilRt.writeSeq(dataStream, yardMethodData.getOverloads(),
                                   signature -> serialize(dataStream, signature));
  }

  @Nullable
  public static YARDMethodData deserializeYARD(@NotNull StubElement parentStub,
                                               @NotNull StubInputStream dataStream) throws IOException {
    // A false presence flag means nothing else of this block was written, so the method returns
    // without reading further.
    if (!dataStream.readBoolean()) {
      return null;
    }
    boolean isDeprecated = dataStream.readBoolean();
    List<RSignature.TypedArgument> paramTypes =
      DataInputOutputUtilRt.readSeq(dataStream, () -> SerializableTypeUtil.deserializeTypedArgument(dataStream));
    SerializableType returnType = SerializableTypeUtil.deserialize(dataStream);
    List<OptionInfo> optionInfos = DataInputOutputUtilRt.readSeq(dataStream, () -> deserializeYARDOptionInfo(parentStub, dataStream));
    List<SerializableType> yieldParamTypes = DataInputOutputUtilRt.readSeq(dataStream, () -> SerializableTypeUtil.deserialize(dataStream));
    // This deserialize overload takes the stream first and the stub second, which is the reverse
    // of the top-level deserialize.
    List<ROverloadSyntheticSignatureImpl> overloads = DataInputOutputUtilRt.readSeq(dataStream, () -> deserialize(dataStream, parentStub));

    return new YARDMethodDataImpl(paramTypes, returnType, isDeprecated, optionInfos, yieldParamTypes, overloads);
  }

  private static void serializeYARDOptionInfo(@NotNull StubOutputStream dataStream, @NotNull OptionInfo info) throws IOException {
    // The field order here must match the reads in deserializeYARDOptionInfo.
    dataStream.writeName(info.getArgumentName());
    dataStream.writeName(info.getOptionName());
    RangeInDocumentFakePsiElementSerializationHelper.INSTANCE.doSerialize(info.getElement(), dataStream);
    dataStream.writeBoolean(info.isRequired());
  }

  @NotNull
  private static OptionInfo deserializeYARDOptionInfo(@NotNull StubElement parentStub,
                                                      @NotNull StubInputStream dataStream) throws IOException {
    // Both names must be present on read; a null name fails immediately with a
    // NullPointerException.
    String argumentName = Objects.requireNonNull(dataStream.readNameString());
    String optionName = Objects.requireNonNull(dataStream.readNameString());
    RangeInDocumentFakePsiElement element =
      RangeInDocumentFakePsiElementSerializationHelper.INSTANCE.doDeSerialize(parentStub, dataStream);
    boolean isRequired = dataStream.readBoolean();

    return new OptionInfo(argumentName, optionName, element, isRequired);
  }

  /* ---------------------------------------------
  Overload
  --------------------------------------------- */

  public static void serialize(@NotNull StubOutputStream stream, ROverloadSyntheticSignature signature) throws IOException {
    // Each ArgumentInfo writes itself. deserialize reads it back with ArgumentInfo.deserialize
    // before reading the nested YARD block.
    DataInputOutputUtilRt.writeSeq(stream, signature.getParametersInfo(), item -> item.serialize(stream));
    serializeYARD(signature.getYardMethodData(), stream);

  }

  public static ROverloadSyntheticSignatureImpl deserialize(@NotNull StubInputStream dataStream,
                                                            @NotNull StubElement parentStub) throws IOException {
    List<ArgumentInfo> parametersInfo = DataInputOutputUtilRt.readSeq(dataStream, () -> ArgumentInfo.deserialize(dataStream));
    YARDMethodData data = deserializeYARD(parentStub, dataStream);
    // The nested YARD data may be null when its presence flag was false.
    return new ROverloadSyntheticSignatureImpl(parametersInfo, data);
  }
}
