/*
 * Starts a client session over a backend connection and keeps it running until the calling
 * coroutine is cancelled. connectAndRun chooses between a plain coroutine scope and runSession.
 * runSession resolves a product descriptor, wraps the backend plugins and obtains a session model,
 * then calls startProduct inside a lifetime bracket whose closing step, releaseSessionData, runs
 * when that lifetime terminates. startProduct gives the model a factory that reads a value from
 * the connection's certificate and builds the product through createProductModel, whose callbacks
 * send disconnects and licensing data back over the protocol. Log texts come from a decoding table
 * that the object's initializer fills once.
 */
package com.jetbrains.thinclient.connection

import com.intellij.ide.base.Ticket as Z
import com.intellij.ide.B.o.m
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.removeUserData
import com.intellij.ui.LicensingFacade
import com.intellij.util.Producer
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.codeWithMeUnattendedHostControlModel
import com.jetbrains.codeWithMe.model.ReflectionBridge
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.connection.certificates.CertificateExtensions
import com.jetbrains.thinclient.connection.ticket.UnsupportedProductException
import com.jetbrains.thinclient.ui.DisconnectHelper
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CompletableFuture
import java.util.function.Function
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object ClientSessionLauncher {
    /**
     * Holds the packed entries written by the initializer, indexed by slot. There are 12 slots, so
     * any slot computed by decryptString must fall in 0..11 or the array access throws.
     */
    private val encodedStrings = arrayOfNulls<String>(12)
    /**
     * Caches each decoded result per slot, so decryptString decodes a slot at most once. A null
     * entry means the slot has not been decoded yet.
     */
    private val decodedStrings = arrayOfNulls<String>(12)

    // Fills the table read by decryptString from the packed data below.
    init {
        var count = 0
        var data = ""
        var dataLength = data.length
        // The first segment's length is the code of '/', which is 47. Each later length is read
        // from the character just before its segment, and offset++ at the loop top steps past that
        // character.
        var segmentLength = '/'.code
        var offset = -1
        var seed = 85
        while (true) {
            offset++
            val chars = data.substring(offset, offset + segmentLength).toCharArray()
            for (index in chars.indices) {
                // Each character is XORed with seed xor a mask chosen by index mod 7. Index 0 uses
                // seed xor 67, and index 7 starts the cycle again.
                val mask = when (index % 7) {
                    0 -> 67
                    1 -> 39
                    2 -> 119
                    3 -> 73
                    4 -> 77
                    5 -> 94
                    else -> 62
                }
                chars[index] = (chars[index].code xor (seed xor mask)).toChar()
            }
            // count keeps growing across both runs, so the segments from both runs share the 12
            // slots.
            encodedStrings[count++] = String(chars).intern()
            offset += segmentLength
            if (offset < dataLength) {
                segmentLength = data[offset].code
                continue
            }
            // After the first run with seed 85, the loop starts a second run with seed 102 and a
            // first segment length of 11. Finishing the second run ends the loop.
            if (seed == 102) {
                break
            }
            data = ""
            dataLength = data.length
            segmentLength = 11
            offset = -1
            seed = 102
        }
    }

    private val logger = Logger.getInstance(ClientSessionLauncher::class.java)

    /**
     * Launches a new client session.
     */
    suspend fun connectAndRun(connection: BackendSession, action: suspend CoroutineScope.() -> Unit): Nothing {
        // The return type is Nothing because both branches end only in awaitCancellation or an
        // exception. When m() on the connection info is true, the full product session is set up.
        // Otherwise action runs in a child scope with no product setup, and the call then waits to
        // be cancelled.
        if (connection.connectionInfo().m()) {
            runSession(connection, action)
        }
        else {
            coroutineScope {
                action()
                awaitCancellation()
            }
        }
    }

    /**
     * The descriptor, plugins and model are obtained before sessionLifetime exists. A failure in
     * those steps therefore throws before any user data is stored, and nothing needs releasing.
     */
    private suspend fun runSession(connection: BackendSession, action: suspend CoroutineScope.() -> Unit): Nothing {
        val memberKey = 130554279690502L
        // Both derived keys are memberKey xor a fixed constant. The same memberKey is also passed
        // to every ReflectionBridge lookup in this method.
        val descriptorKey = memberKey xor 0x2cf6ab65e6e0L
        val modelKey = memberKey xor 0x3beac5bc4015L
        val connectionInfo = connection.connectionInfo()
        val productInfo: com.intellij.platform.split.connection.B.X = connection.productInfo()
        // The members behind q are resolved reflectively.
        val descriptorArgs = ReflectionBridge.args(productInfo.z(), descriptorKey)
        val descriptorMethod = ReflectionBridge.method(379842133712167832L, memberKey)
        val platformProductDescriptor = try {
            descriptorMethod.invoke(null, *descriptorArgs) as Z?
        }
        catch (e: InvocationTargetException) {
            throw e.targetException
        }
        // A null descriptor is reported as UnsupportedProductException before plugins are loaded
        // or any session state is created.
        if (platformProductDescriptor == null) {
            throw UnsupportedProductException(productInfo)
        }
        val protocol = connection.protocol()
        // The plugins are wrapped once here, and the same list is reused by every product the
        // factory in startProduct builds.
        val backendPlugins = loadBackendPlugins(protocol, productInfo)
        val modelArgs = ReflectionBridge.args(modelKey)
        val modelMethod = ReflectionBridge.method(376659645407495618L, memberKey)
        val codeWithMeSession = try {
            modelMethod.invoke(null, *modelArgs) as com.intellij.ide.B.E.a
        }
        catch (e: InvocationTargetException) {
            throw e.targetException
        }
        // Read once here, so releaseSessionData receives the value captured at start rather than
        // querying the connection again at teardown.
        val connectionId = connection.connectionInfo().c()
        @Suppress("UNCHECKED_CAST")
        val productKey = ReflectionBridge.field(376693615216972987L, memberKey).get(null) as Key<String>?
        val sessionLifetime = LifetimeDefinition()
        try {
            // bracketOrThrow runs startProduct now and registers releaseSessionData to run when
            // sessionLifetime terminates.
            sessionLifetime.lifetime.bracketOrThrow(
                {
                    startProduct(
                        productKey,
                        connection,
                        codeWithMeSession,
                        connectionInfo,
                        protocol,
                        productInfo,
                        platformProductDescriptor,
                        backendPlugins,
                    )
                },
                {
                    releaseSessionData(codeWithMeSession, connectionId, productKey)
                },
            )

            // callerContext is runSession's own coroutine context. action runs under it again
            // inside the IO switch, so its dispatcher and job come from the caller rather than
            // Dispatchers.IO.
            val callerContext = coroutineContext
            withContext(Dispatchers.IO) {
                withContext(callerContext) {
                    action()
                }
            }
            // Keeps the session alive until the caller is cancelled. The resulting
            // CancellationException reaches the catch below like any other failure.
            awaitCancellation()

        }
        catch (e: Throwable) {
            // Terminating the lifetime runs releaseSessionData. The model is therefore released
            // and productKey removed on every exit from the try, including cancellation, before
            // the exception propagates.
            sessionLifetime.terminate()
            throw e
        }
    }

    /**
     * Must run inside the bracket in runSession, because the user data it stores is removed only
     * by releaseSessionData.
     */
    private fun startProduct(
        productKey: Key<String>?,
        clientSession: BackendSession,
        productModel: com.intellij.ide.B.E.a,
        connectionInfo: com.intellij.platform.split.connection.B.K,
        protocol: IProtocol,
        productInfo: com.intellij.platform.split.connection.B.X,
        platformProductDescriptor: Z,
        backendPlugins: List<m>,
    ): com.intellij.ide.B.E.X {
        val memberKey = 12898323975337L
        val factoryKey = memberKey xor 0x37c5d9e422e1L
        // The lambda form of debug evaluates decryptString only when debug logging is enabled.
        logger.debug { decryptString(537181883, -537169643, 537185449) }

        // Stores the c() value of the connection info under productKey on the application.
        // releaseSessionData removes the same key, so the two calls form a pair.
        application.putUserData(productKey!!, clientSession.connectionInfo().c())

        val clientId = connectionInfo.c()
        // The factory builds one product for each string the model passes in. It captures this
        // call's protocol, product info, descriptor, plugins and session.
        val productFabric: (String) -> com.intellij.ide.B.E.X = { clientCredentialProvider ->
            createProductWithCertificate(
                protocol,
                productInfo,
                platformProductDescriptor,
                backendPlugins,
                clientSession,
                clientCredentialProvider,
            )
        }
        // The Kotlin lambda is wrapped in java.util.function.Function so that the reflectively
        // invoked method receives a Java functional interface.
        val factoryArgs = ReflectionBridge.args(clientId, factoryKey, Function<String, com.intellij.ide.B.E.X> { productFabric(it) })
        val factoryMethod = ReflectionBridge.method(-3969208460564095866L, memberKey)
        try {
            // The method is invoked on productModel rather than statically, and its result is
            // returned as the started product.
            return factoryMethod.invoke(productModel, *factoryArgs) as com.intellij.ide.B.E.X
        }
        catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    /**
     * Creates a new identifier object and reads a string from it through a no-argument method. The
     * certificate extension with that identifier is then read, and its value is passed on as
     * flsUrl.
     */
    private fun createProductWithCertificate(
        protocol: IProtocol,
        productInfo: com.intellij.platform.split.connection.B.X,
        platformProductDescriptor: Z,
        backendPlugins: List<m>,
        clientSession: BackendSession,
        clientCredentialProvider: String,
    ): com.intellij.ide.B.E.X {
        val memberKey = 72176098486087L
        val certificate = clientSession.certificate()
        val identifier = com.intellij.platform.split.connection.B.F.B.B()
        val identifierArgs = ReflectionBridge.noArgs()
        val identifierMethod = ReflectionBridge.method(2523340265134491846L, memberKey)
        val objectId = try {
            identifierMethod.invoke(identifier, *identifierArgs) as String
        }
        catch (e: InvocationTargetException) {
            throw e.targetException
        }
        return createProductModel(
            protocol,
            productInfo,
            platformProductDescriptor,
            backendPlugins,
            CertificateExtensions.readExtensionValue(certificate, objectId),
        )
    }

    /**
     * Chooses between two calls. r is used when the product is a plugin product and one of its
     * plugins' q() equals the code returned reflectively; otherwise F is used, which also takes
     * the plugin infos and L().
     */
    private fun createProductModel(
        protocol: IProtocol,
        productInfo: com.intellij.platform.split.connection.B.X,
        platformProductDescriptor: Z,
        backendPlugins: List<m>,
        flsUrl: String?,
    ): com.intellij.ide.B.E.X {
        val memberKey = 24087259250983L
        // Three derived keys, each memberKey xor a constant. sessionKey goes only to the r branch,
        // and fallbackSessionKey goes only to F.
        val productCodeKey = memberKey xor 0x7f0b8a731d5eL
        val sessionKey = memberKey xor 0x3db0b058c5a0L
        val fallbackSessionKey = memberKey xor 0x32b91838d5e5L
        // Both callbacks capture protocol, so the products built here report disconnects and
        // licensing changes over this session's connection.
        val disconnectCallback: (Project, Boolean) -> Unit = { project, checkConnection ->
            disconnectClient(protocol, project, checkConnection)
        }
        val licensingCallback: (Project, LicensingFacade) -> Unit = { project, licensingFacade ->
            pushLicensingFacade(protocol, project, licensingFacade)
        }
        val backendConfigDir = PathManager.getOriginalConfigDir().toFile()

        // Already completed with the default project, so anything waiting on it proceeds at once.
        val projectPromise = CompletableFuture.completedFuture(ProjectManager.getInstance().defaultProject)

        if (productInfo.isPluginProduct()) {
            // firstOrNull stops at the first match. The holder, arguments and method are looked up
            // again for each plugin checked. An empty list matches nothing and falls through to F.
            val matchingPlugin = productInfo.m().firstOrNull { pluginInfo ->
                val pluginCode = pluginInfo.q()
                val codeHolder = ReflectionBridge.field(388938679073642923L, memberKey).get(null)
                val codeArgs = ReflectionBridge.args(productCodeKey)
                val codeMethod = ReflectionBridge.method(23446069300875757L, memberKey)
                val expectedCode = try {
                    codeMethod.invoke(codeHolder, *codeArgs) as String?
                }
                catch (e: InvocationTargetException) {
                    throw e.targetException
                }
                // Uses plain equality, so a null expected code matches only a null plugin code.
                pluginCode == expectedCode
            }
            if (matchingPlugin != null) {
                return com.intellij.ide.B.E.r(
                    platformProductDescriptor,
                    productInfo.E(),
                    productInfo.B(),
                    backendPlugins,
                    flsUrl,
                    projectPromise,
                    disconnectCallback,
                    licensingCallback,
                    sessionKey,
                    backendConfigDir,
                )
            }
        }
        return com.intellij.ide.B.E.F(
            platformProductDescriptor,
            productInfo.m(),
            productInfo.E(),
            productInfo.B(),
            fallbackSessionKey,
            productInfo.L(),
            backendPlugins,
            flsUrl,
            projectPromise,
            disconnectCallback,
            licensingCallback,
            backendConfigDir,
        )
    }

    /**
     * Wraps each plugin info reported by the backend, in order, into type m through one static
     * reflective call per plugin.
     */
    private fun loadBackendPlugins(
        protocol: IProtocol,
        productInfo: com.intellij.platform.split.connection.B.X,
    ): List<m> {
        val memberKey = 95682193451709L
        val backendPlugins = productInfo.m().map { pluginInfo ->
            logger.debug { decryptString(-1087989591, 1087975101, -1087968579) + pluginInfo.c() }
            // The same PluginId goes into the wrapper and into the Producer below.
            val pluginId = PluginId.getId(pluginInfo.B())
            // The Producer calls isPluginEnabled each time it is asked, so the wrapper sees the
            // current enabled state rather than a value fixed at load time.
            val pluginArgs = ReflectionBridge.args(
                pluginInfo.c(),
                pluginId,
                pluginInfo.q(),
                pluginInfo.m(),
                pluginInfo.c(),
                pluginInfo.B(),
                Producer { isPluginEnabled(protocol, pluginId) },
            )
            val pluginMethod = ReflectionBridge.method(-1225497659520921226L, memberKey)
            try {
                pluginMethod.invoke(null, *pluginArgs) as m
            }
            catch (e: InvocationTargetException) {
                throw e.targetException
            }
        }
        // Logs the number of wrapped plugins. An empty plugin list logs zero and returns an empty
        // list.
        logger.debug { decryptString(-1087989592, 1087987010, -1087968579) + backendPlugins.size }
        return backendPlugins
    }

    /**
     * Invokes the release method on the model with a derived key and the id, then removes key from
     * the application. If the reflective call throws, the removal is skipped. If key is null, !!
     * throws after the release has already run.
     */
    private fun releaseSessionData(model: com.intellij.ide.B.E.a, id: String, key: Key<String>?) {
        val memberKey = 108974145713226L
        val releaseArgs = ReflectionBridge.args(memberKey xor 0x19a32908e987L, id)
        val releaseMethod = ReflectionBridge.method(-5760539714875619478L, memberKey)
        try {
            releaseMethod.invoke(model, *releaseArgs)
        }
        catch (e: InvocationTargetException) {
            throw e.targetException
        }
        application.removeUserData(key!!)
    }

    /**
     * When checkConnection is true and the protocol lifetime is still alive, the client stays
     * connected. Every other case force-disconnects. With checkConnection false, the protocol is
     * not consulted at all.
     */
    private fun disconnectClient(protocol: IProtocol, project: Project, checkConnection: Boolean) {
        if (checkConnection) {
            val keepConnection = runBlockingCancellable {
                protocol.lifetime.isAlive
            }
            if (keepConnection) return
        }
        DisconnectHelper.forceDisconnect()
    }

    /**
     * Converts the facade to JSON through a reflective no-argument call. The result is set on the
     * host control model's licensingFacadeJson property, so each call replaces the previously set
     * value.
     */
    private fun pushLicensingFacade(protocol: IProtocol, project: Project, licensingFacade: LicensingFacade) {
        val memberKey = 54781912608161L
        val licensingFacadeJson = protocol.codeWithMeUnattendedHostControlModel.licensingFacadeJson
        val jsonArgs = ReflectionBridge.noArgs()
        val jsonMethod = ReflectionBridge.method(-1592756562094206294L, memberKey)
        val json = try {
            jsonMethod.invoke(licensingFacade, *jsonArgs) as String
        }
        catch (e: InvocationTargetException) {
            throw e.targetException
        }
        licensingFacadeJson.set(json)
    }

    private fun isPluginEnabled(protocol: IProtocol, pluginId: PluginId): Boolean {
        // Reports a plugin as enabled whenever PluginManagerCore does not report it as disabled.
        return runBlockingCancellable {
            !PluginManagerCore.isDisabled(pluginId)
        }
    }

    private fun decryptString(slotKey: Int, charKey: Int, seed: Int): String {
        // slotKey, seed and a constant are XORed and cut to 16 bits. The result indexes the
        // 12-entry tables, so callers must pass arguments that land in 0..11.
        val slot = (slotKey xor seed xor 0x7216) and 0xffff
        if (decodedStrings[slot] == null) {
            val chars = encodedStrings[slot]!!.toCharArray()
            // The low byte of the first stored character is mapped through substitution to a
            // shift, which is subtracted from both starting keys.
            val shift = substitution(chars[0].code and 0xff)
            val mixed = charKey xor seed
            // evenKey starts from the low byte of charKey xor seed, and oddKey starts from the
            // next byte. Each has shift subtracted and is wrapped into 0..255: a byte of 10 with a
            // shift of 200 gives -190, and adding 256 gives 66.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) {
                oddKey += 256
            }
            // Even and odd positions use separate running keys. After a character is XORed, its
            // key is rotated right by 3 within 8 bits and XORed with the character just produced,
            // so a key of 1 rotates to 32. Each output therefore depends on all earlier characters
            // of the same parity.
            for (index in chars.indices) {
                if (index % 2 == 0) {
                    chars[index] = (chars[index].code xor evenKey).toChar()
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
                }
                else {
                    chars[index] = (chars[index].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
                }
            }
            // The result is interned and cached, so later calls for the same slot return the same
            // instance without decoding again.
            decodedStrings[slot] = String(chars).intern()
        }
        return decodedStrings[slot]!!
    }

    /**
     * Maps 0..254 through the table, and any other input, including 255, gives 4. decryptString
     * passes only values already masked to 0..255.
     */
    private fun substitution(value: Int): Int = when (value) {
        0 -> 150; 1 -> 167; 2 -> 165; 3 -> 111; 4 -> 19; 5 -> 203; 6 -> 114; 7 -> 249
        8 -> 112; 9 -> 50; 10 -> 161; 11 -> 61; 12 -> 153; 13 -> 154; 14 -> 5; 15 -> 13
        16 -> 188; 17 -> 78; 18 -> 178; 19 -> 103; 20 -> 235; 21 -> 181; 22 -> 14; 23 -> 120
        24 -> 115; 25 -> 241; 26 -> 125; 27 -> 255; 28 -> 86; 29 -> 149; 30 -> 174; 31 -> 17
        32 -> 182; 33 -> 41; 34 -> 84; 35 -> 193; 36 -> 119; 37 -> 113; 38 -> 81; 39 -> 252
        40 -> 118; 41 -> 185; 42 -> 67; 43 -> 130; 44 -> 243; 45 -> 213; 46 -> 230; 47 -> 33
        48 -> 100; 49 -> 93; 50 -> 139; 51 -> 66; 52 -> 29; 53 -> 31; 54 -> 25; 55 -> 135
        56 -> 39; 57 -> 250; 58 -> 197; 59 -> 106; 60 -> 133; 61 -> 58; 62 -> 159; 63 -> 94
        64 -> 72; 65 -> 79; 66 -> 57; 67 -> 54; 68 -> 121; 69 -> 90; 70 -> 234; 71 -> 171
        72 -> 184; 73 -> 219; 74 -> 87; 75 -> 237; 76 -> 251; 77 -> 216; 78 -> 176; 79 -> 37
        80 -> 240; 81 -> 242; 82 -> 190; 83 -> 27; 84 -> 169; 85 -> 42; 86 -> 148; 87 -> 0
        88 -> 163; 89 -> 75; 90 -> 89; 91 -> 145; 92 -> 194; 93 -> 1; 94 -> 137; 95 -> 12
        96 -> 146; 97 -> 206; 98 -> 55; 99 -> 45; 100 -> 35; 101 -> 170; 102 -> 21; 103 -> 38
        104 -> 191; 105 -> 168; 106 -> 155; 107 -> 91; 108 -> 143; 109 -> 104; 110 -> 172; 111 -> 224
        112 -> 60; 113 -> 124; 114 -> 245; 115 -> 52; 116 -> 144; 117 -> 212; 118 -> 53; 119 -> 99
        120 -> 18; 121 -> 175; 122 -> 71; 123 -> 225; 124 -> 107; 125 -> 8; 126 -> 122; 127 -> 229
        128 -> 217; 129 -> 187; 130 -> 20; 131 -> 141; 132 -> 215; 133 -> 2; 134 -> 189; 135 -> 69
        136 -> 192; 137 -> 179; 138 -> 10; 139 -> 92; 140 -> 239; 141 -> 73; 142 -> 76; 143 -> 68
        144 -> 214; 145 -> 180; 146 -> 108; 147 -> 205; 148 -> 65; 149 -> 34; 150 -> 131; 151 -> 123
        152 -> 164; 153 -> 117; 154 -> 59; 155 -> 204; 156 -> 15; 157 -> 196; 158 -> 157; 159 -> 254
        160 -> 105; 161 -> 32; 162 -> 6; 163 -> 23; 164 -> 195; 165 -> 186; 166 -> 210; 167 -> 173
        168 -> 140; 169 -> 221; 170 -> 162; 171 -> 77; 172 -> 233; 173 -> 16; 174 -> 132; 175 -> 134
        176 -> 208; 177 -> 202; 178 -> 160; 179 -> 126; 180 -> 46; 181 -> 80; 182 -> 74; 183 -> 11
        184 -> 88; 185 -> 177; 186 -> 62; 187 -> 22; 188 -> 109; 189 -> 49; 190 -> 147; 191 -> 101
        192 -> 24; 193 -> 142; 194 -> 218; 195 -> 248; 196 -> 40; 197 -> 30; 198 -> 26; 199 -> 9
        200 -> 127; 201 -> 211; 202 -> 48; 203 -> 207; 204 -> 198; 205 -> 227; 206 -> 228; 207 -> 138
        208 -> 51; 209 -> 36; 210 -> 183; 211 -> 200; 212 -> 244; 213 -> 3; 214 -> 226; 215 -> 222
        216 -> 102; 217 -> 63; 218 -> 96; 219 -> 136; 220 -> 28; 221 -> 151; 222 -> 238; 223 -> 98
        224 -> 7; 225 -> 199; 226 -> 43; 227 -> 83; 228 -> 209; 229 -> 44; 230 -> 97; 231 -> 158
        232 -> 253; 233 -> 166; 234 -> 152; 235 -> 128; 236 -> 156; 237 -> 232; 238 -> 56; 239 -> 220
        240 -> 129; 241 -> 64; 242 -> 247; 243 -> 70; 244 -> 85; 245 -> 246; 246 -> 47; 247 -> 231
        248 -> 82; 249 -> 95; 250 -> 110; 251 -> 116; 252 -> 236; 253 -> 223; 254 -> 201; else -> 4
    }
}
