package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RemoteGraphicsConfigurationModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.ISerializers
import com.jetbrains.rd.framework.base.ISerializersOwner

/**
 * The root of the IDE protocol models: registers the marshallers of every type that travels
 * polymorphically, so that a value written with its type id is read back as the same type.
 */
object IdeRoot : ISerializersOwner {
    /**
     * Each type registered here is read back as the same type from the id it was written with.
     */
    override fun registerSerializersCore(serializers: ISerializers) {
        serializers.register(LxPanel)
        // The _Unknown entries are the fallbacks for subtypes of a base this side does not know.
        serializers.register(LxPanel_Unknown)
        serializers.register(LxWindow)
        serializers.register(LxWindow_Unknown)
        serializers.register(LxFrame)
        serializers.register(LxFrame_Unknown)
        serializers.register(LxDialog)
        serializers.register(LxAbstractComponent_Unknown)
        serializers.register(LxAbstractComponentInfo_Unknown)
        serializers.register(LxLocalComponent_Unknown)
        serializers.register(LxKeyEvent)
        serializers.register(LxMouseEventBase)
        serializers.register(LxInputMethodEvent)
        serializers.register(LxWindowEvent)
        serializers.register(LxEvent_Unknown)
        serializers.register(LxCursor_Unknown)
        serializers.register(LxWindowRef_Unknown)
        serializers.register(LxIdeFrameRef)
        serializers.register(LxNonLuxWindowRef)
        serializers.register(LxLuxWindowRef)
        serializers.register(LxPopupWindowRef)
        serializers.register(LxNonCacheableImage)
        serializers.register(LxImageContent_Unknown)
        // Concrete models, each read back as itself.
        serializers.register(RemoteGraphicsConfigurationModel)
        serializers.register(GetLicensesParams)
        serializers.register(LoginResultModel)
        serializers.register(LicenseListResultModel)
        serializers.register(AgreementAcceptanceResultModel)
    }
}

/** The protocol's remote-UI model, created on first use. */
@Suppress("DEPRECATION")
val IProtocol.luxModel: LuxModel get() = getOrCreateExtension(LuxModel::class) { LuxModel.create(lifetime, this) }

/** The protocol's account model, created on first use. */
@Suppress("DEPRECATION")
val IProtocol.jbaInfoModel: JbaInfoModel get() = getOrCreateExtension(JbaInfoModel::class) { JbaInfoModel.create(lifetime, this) }
