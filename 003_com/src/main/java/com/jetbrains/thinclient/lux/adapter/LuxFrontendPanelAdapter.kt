/*
 * Binds a Swing LuxFrontendPanel to its remote LxPanel model in both directions. Model size
 * limits, cursor and local components flow into the panel, while the panel's visibility, screen
 * position, size and graphics configuration are written back to the model. Each change is also
 * reported to signalListeners as received or sent. Size pushes can be merged through a
 * MergingUpdateQueue whose span follows a registry value. A LuxRenderer refreshes when the panel
 * starts showing, becomes visible or its graphics configuration changes. Subscriptions end with
 * the constructor's lifetime.
 */
package com.jetbrains.thinclient.lux.adapter

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.platform.split.connection.metrics.TrafficMeter
import com.intellij.platform.split.connection.m.m.Z
import com.intellij.ui.ScreenUtil
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.framework.impl.startAndAdviseSuccess
import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.ide.model.LxWindow
import com.jetbrains.rd.platform.codeWithMe.lux.fromLx
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.thinclient.lux.LuxClientService
import com.jetbrains.thinclient.lux.local.LuxFrontendLocalComponentBinder
import com.jetbrains.thinclient.lux.rendering.LuxRenderer
import com.jetbrains.thinclient.lux.rendering.LuxRendererListener
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import com.jetbrains.thinclient.ui.addDisplayChangeListener
import com.jetbrains.thinclient.unattendedHost.toModel
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.event.HierarchyEvent
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The lifetime passed here scopes every model subscription, Swing-side listener cleanup, the
 * renderer and coroutines started by launchOnEDT.
 */
class LuxFrontendPanelAdapter(private val lifetime: Lifetime,
                              private val panel: LuxFrontendPanel,
                              private val model: LxPanel) {

  private val logger = Logger.getInstance(LuxFrontendPanelAdapter::class.java)
  /**
   * Only ever used to trace a Throwable, so enabling trace on this logger records the call stack
   * of each outgoing model change.
   */
  private val paranoidLogger = Logger.getInstance(
    decode(1865912520 + (-9041).toChar().code, -1865912520 + -(-31661).toChar().code, 101891938172293L.toInt()) +
    LuxFrontendPanelAdapter::class.java.name)

  /**
   * Looked up on every access rather than stored when the adapter is built.
   */
  private val clientService: LuxClientService
    get() = LuxClientService.instance

  /**
   * Its integer value is the merge span for resizingQueue; when it is 0, size changes skip the
   * queue.
   */
  private val resizingTimespan: RegistryValue =
    Registry.get(decode(1865912520 + (-9043).toChar().code, -1865912520 + -(-16680).toChar().code, 101891938172293L.toInt()))

  /**
   * Starts with the registry span current at construction; later changes reach it through the
   * listener registered in init.
   */
  private val resizingQueue: MergingUpdateQueue =
    MergingUpdateQueue(decode(1865912520 + (-9044).toChar().code, 1865912520 + (-17869).toChar().code, 101891938172293L.toInt()),
                       resizingTimespan.asInteger(), true, MergingUpdateQueue.ANY_COMPONENT)

  /**
   * Draws into the panel from model.graphics and is refreshed only through updateRenderer, which
   * checks that the lifetime is alive.
   */
  private val renderer: LuxRenderer = LuxRenderer(lifetime, panel, model.graphics)

  /**
   * Public and mutable; every listener is called in list order for each received or sent signal.
   */
  val signalListeners = mutableListOf<LuxFrontendPanel.LuxComponentSignalListener>()

  /**
   * Stays null until enableStatisticsGathering succeeds.
   */
  var statisticsData: TrafficMeter? = null
    private set

  private fun notifyListenersReceived(name: String, value: Any?) {
    for (listener in signalListeners) {
      listener.signalReceived(name, value)
    }
  }

  private fun notifyListenersSent(name: String, value: Any?) {
    for (listener in signalListeners) {
      listener.signalSent(name, value)
    }
  }

  init {
    // Each size-limit change is converted from the model form, applied to the panel, and followed
    // by revalidate so the enclosing layout picks it up.
    model.minimumSize.advise(lifetime) {
      val seed = 77375902234547L.toInt()
      logger.takeIf { it.isTraceEnabled }?.trace(
        decode(-2066449620 - -(-5074).toChar().code, 2066449620 - (-28991).toChar().code, seed) + it +
        decode(-2066449620 - -(-5079).toChar().code, -2066449620 - -(-22965).toChar().code, seed) + model.location)
      notifyListenersReceived(decode(-2066449620 - -(-5063).toChar().code, -2066449620 - -(-4968).toChar().code, seed), it)
      panel.minimumSize = it.fromLx()
      with(panel) {
        revalidate()
      }
    }

    model.maximumSize.advise(lifetime) {
      val seed = 86621628080018L.toInt()
      logger.takeIf { it.isTraceEnabled }?.trace(
        decode(-727700640 - -(-23578).toChar().code, 727700640 - (-18401).toChar().code, seed) + it +
        decode(-727700640 - -(-23532).toChar().code, -727700640 - -24054, seed) + model.location)

      notifyListenersReceived(decode(-727700640 - -(-23577).toChar().code, 727700640 - (-26788).toChar().code, seed), it)
      panel.maximumSize = it.fromLx()
      with(panel) {
        revalidate()
      }
    }

    // Unlike the other size limits, preferred size also repaints, and for a window model it packs
    // the enclosing window.
    model.preferredSize.advise(lifetime) {
      val seed = 15120335855473L.toInt()
      logger.takeIf { it.isTraceEnabled }?.trace(
        decode(-2050983360 - -5475, -2050983360 - -20225, seed) + it +
        decode(-2050983360 - -5463, -2050983360 - -20341, seed) + model.location)
      notifyListenersReceived(decode(-2050983360 - -5474, 2050983360 - 7717, seed), it)
      panel.preferredSize = it.fromLx()
      with(panel) {
        revalidate()
        repaint()
      }
      // Packing can make the window larger than the screen, so the bounds are copied, clipped with
      // ScreenUtil.fitToScreen and written back. If the panel is not yet in a window, the handler
      // returns early.
      if (model is LxWindow) {
        with(SwingUtilities.windowForComponent(panel) ?: return@advise) {
          pack()
          val fitted = bounds
          ScreenUtil.fitToScreen(fitted)
          bounds = fitted
        }
      }
    }

    model.cursor.advise(lifetime) {
      val seed = 76220097871904L.toInt()
      notifyListenersReceived(decode(-1608228900 - 20204, -1608228900 - 1288, seed), it)
      UIUtil.setCursor(panel, it.fromLx())
    }

    panel.addComponentListener(LuxPanelResizeListener(panel))
    // Besides the resize and parent listeners, the lambda below reacts only when the
    // SHOWING_CHANGED bit is set and the panel is now showing. A panel being hidden does not
    // refresh the renderer.
    panel.addHierarchyListener(LuxPanelParentListener(lifetime, panel))

    panel.addHierarchyListener {
      if (it.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong() == 0L) return@addHierarchyListener
      if (!panel.isShowing) return@addHierarchyListener
      updateRenderer()
    }

    // The disposable is nested in the lifetime, so this registry listener is removed when the
    // lifetime ends.
    resizingTimespan.addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        resizingQueue.setMergingTimeSpan(value.asInteger())
      }
    }, lifetime.createNestedDisposable())

    // Each local component in the model gets its own nested lifetime, which ends when the
    // component leaves the collection.
    model.localComponents.view(lifetime) { lf, _, model -> bindLocalComponent(lf, model) }

    // Inside this lambda the local val model holds the converted configuration and shadows the
    // property, so the labelled this@ reference is needed to reach the LxPanel.
    panel.addPropertyChangeListener(
      decode(1865912520 + (-9037).toChar().code, 1865912520 + (-14257).toChar().code, 101891938172293L.toInt())) { evt ->
      val seed = 61236295824401L.toInt()
      (evt.newValue as? GraphicsConfiguration)?.let { configuration ->
        val model = configuration.toModel()
        if (logger.isTraceEnabled) logger.trace(
          decode(1347923880 - (-29989).toChar().code, -1347923880 - -(-26409).toChar().code, seed) + this@LuxFrontendPanelAdapter.model +
          decode(1347923880 - (-29988).toChar().code, 1347923880 - (-23127).toChar().code, seed) + model)
        this@LuxFrontendPanelAdapter.model.graphicsConfiguration.set(model)
      }
    }

    // Display changes may come off the EDT, so the current configuration is read on the EDT.
    // Nothing is sent when the panel has no graphics configuration.
    lifetime.addDisplayChangeListener {
      UIUtil.invokeLaterIfNeeded {
        val seed = 98643523115647L.toInt()
        panel.graphicsConfiguration?.run {
          val model = toModel()
          if (logger.isTraceEnabled) {
            logger.trace(decode(-1009239000 - -3709, 1009239000 - 16928, seed) + this@LuxFrontendPanelAdapter.model +
                         decode(-1009239000 - -3708, -1009239000 - 3379, seed) + model)
          }

          this@LuxFrontendPanelAdapter.model.graphicsConfiguration.set(model)
        }
      }
    }
    // Any configuration pushed by the two handlers above, or set elsewhere, refreshes the
    // renderer.
    this@LuxFrontendPanelAdapter.model.graphicsConfiguration.advise(lifetime) {
      updateRenderer()
    }
  }

  fun addRendererListener(lifetime: Lifetime, listener: LuxRendererListener) {
    // The listener is removed when the given lifetime ends, not the adapter's lifetime.
    renderer.listeners.addUnique(lifetime, listener)
  }

  /**
   * Uses the first registered binder whose accept returns true. With none, the component is
   * reported to listeners but never added, sized or shown.
   */
  private fun bindLocalComponent(lifetime: Lifetime, lcModel: LxLocalComponent) {
    val seed = 109755320365365L.toInt()
    logger.takeIf { it.isTraceEnabled }?.trace(
      decode(-1726060830 - 17690, -1726060830 - -5663, seed) + lcModel::class.simpleName +
      decode(-1726060830 - 17683, -1726060830 - -3875, seed) + model.location)
    val name = decode(-1726060830 - 17684, 1726060830 + 9590, seed)
    notifyListenersReceived(name, lcModel)

    val binder = LuxFrontendLocalComponentBinder.EP_NAME.extensionList
      .find { it.accept(lcModel) } ?: return
    val localComponent = binder.bind(lifetime, lcModel, panel)

    // Bounds are applied in the panel's coordinates and followed by revalidate on the local
    // component only.
    lcModel.bounds.advise(lifetime) { bounds ->
      val boundsSeed = 7063517184302L.toInt()
      logger.takeIf { it.isTraceEnabled }?.trace(
        decode(1704041070 - (-30601).toChar().code, 1704041070 - (-32083).toChar().code, boundsSeed) + bounds +
        decode(1704041070 - (-30554).toChar().code, 1704041070 - 17028, boundsSeed) + lcModel.location)
      notifyListenersReceived(
        decode(1704041070 - (-30586).toChar().code, 1704041070 - 32451, boundsSeed) + lcModel.location +
        decode(1704041070 - (-30587).toChar().code, -1704041070 - -21989, boundsSeed), bounds)
      localComponent.bounds = bounds.fromLx()
      localComponent.revalidate()
    }

    lcModel.visible.advise(lifetime) { v ->
      val visibleSeed = 82496534020202L.toInt()
      logger.takeIf { it.isTraceEnabled }?.trace(
        decode(1197848730 - (-6164).toChar().code, -1197717660 + -(-2668).toChar().code, visibleSeed) + v +
        decode(1197848730 - (-6130).toChar().code, 1197717660 + (-8686).toChar().code, visibleSeed) + lcModel.location)
      notifyListenersReceived(
        decode(1197848730 - (-6165).toChar().code, -1197717660 + -(-7726).toChar().code, visibleSeed) + lcModel.location +
        decode(1197848730 - (-6158).toChar().code, -1197717660 + -(-9999).toChar().code, visibleSeed), v)
      localComponent.isVisible = v
    }

    // The component is added to the panel only if the lifetime is still alive, and removed when it
    // terminates.
    lifetime.bracketIfAlive({ panel.add(localComponent) }, { panel.remove(localComponent) })
  }

  /**
   * Reports the requested value to listeners even when it equals the current model value. The
   * renderer is refreshed before visibility is set, and only when showing.
   */
  fun setVisible(v: Boolean) {
    val seed = 20800061486603L.toInt()
    logger.takeIf { it.isTraceEnabled }?.trace(
      decode(465167430 - 32083, -465167430 - -32654, seed) + model.visible.valueOrNull +
      decode(465167430 - 32084, -465167430 - -(-30191).toChar().code, seed) + v +
      decode(465167430 - 32089, 465167430 - (-15497).toChar().code, seed) + model.location)
    paranoidLogger.takeIf { it.isTraceEnabled }?.trace(Throwable())

    val name = decode(465167430 - 32090, 465167430 - 28874, seed)
    notifyListenersSent(name, v)

    if (v) updateRenderer()
    model.visible.set(v)
  }

  fun isVisible(): Boolean {
    // An unset model value counts as hidden.
    return model.visible.valueOrDefault(false)
  }

  fun enableStatisticsGathering() {
    // A missing wireStats also fails this check, because null is not PerEntity, so the !! below
    // only runs on a non-null value.
    if (clientService.wireStats?.mode() != Z.PerEntity) {
      throw IllegalArgumentException(decode(-762303120 + -(-28788).toChar().code, -762303120 - 17230, 50415088454912L.toInt()))
    }

    val wireStats = clientService.wireStats!!
    statisticsData = wireStats.entityMeter(model.rdid)
  }

  /**
   * Panel.locationOnScreen throws IllegalComponentStateException when the panel is not showing, so
   * call this only for a displayed panel.
   */
  fun updatePositionForModel() {
    val seed = 120740425697073L.toInt()
    val locationOnScreen = panel.locationOnScreen
    val name = decode(-305130960 - -(-14940).toChar().code, -305130960 - -(-7135).toChar().code, seed)

    notifyListenersSent(name, locationOnScreen.toLx())

    logger.takeIf { it.isTraceEnabled }?.trace(
      decode(-305130960 - -(-14941).toChar().code, -305130960 - -(-7984).toChar().code, seed) + model.position.valueOrNull +
      decode(-305130960 - -(-14942).toChar().code, -305130960 - -(-7774).toChar().code, seed) + locationOnScreen.toLx() +
      decode(-305130960 - -(-14937).toChar().code, -305130960 - -32709, seed) + model.location)
    paranoidLogger.takeIf { it.isTraceEnabled }?.trace(Throwable())
    model.position.set(locationOnScreen.toLx())
  }

  /**
   * The Any() identity is unique per instance, but canEat lets one ResizeUpdate absorb any other.
   * A burst of resizes within the merge span therefore yields one size push, run on the EDT.
   */
  private inner class ResizeUpdate :
    Update(Any()) {
    override fun run() {
      launchOnEDT {
        doUpdateSizeForModel()
      }
    }

    override fun canEat(update: Update): Boolean {
      return update is ResizeUpdate
    }
  }


  /**
   * Returns at once when the panel size already equals the model size. For a frontend-laid-out
   * model, a hidden panel is made visible first, which also refreshes the renderer. The first
   * size, when the model has none, and a span of 0 are sent directly. Otherwise the send is
   * queued. The queued update rereads panel.size when it runs, so the last size wins.
   */
  fun updateSizeForModel() {
    val size = panel.size
    if (size.toLx() == model.size.valueOrNull) return
    val modelSize = model.size.valueOrNull
    if (model.layoutSource == LuxLayoutSource.Frontend) {
      if (!isVisible()) setVisible(true)
    }

    if (modelSize == null || resizingTimespan.asInteger() == 0) {
      doUpdateSizeForModel()
      return
    }

    resizingQueue.queue(ResizeUpdate())
    return
  }

  /**
   * Sizes of 1 pixel or less in either dimension are not sent. For example, 1x300 is dropped,
   * while 2x300 is sent after listeners are told.
   */
  private fun doUpdateSizeForModel() {
    val seed = 111086388464598L.toInt()
    val size = panel.size
    if (size.width <= 1) {
      return
    }
    if (size.height <= 1) {
      return
    }
    val name = decode(-1354346310 - -19069, -1354346310 - -(-32259).toChar().code, seed)
    notifyListenersSent(name, size.toLx())
    logger.takeIf { it.isTraceEnabled }?.trace(
      decode(-1354346310 - -19070, -1354346310 - -31719, seed) + model.size.valueOrNull +
      decode(-1354346310 - -19067, -1354346310 - -28283, seed) + size.toLx() +
      decode(-1354346310 - -19062, -1354346310 - -(-29608).toChar().code, seed) + model.location)
    paranoidLogger.takeIf { it.isTraceEnabled }?.trace(Throwable())
    model.size.set(size.toLx())
  }

  fun updateRenderer() {
    lifetime.executeIfAlive {
      renderer.updateRenderer()
    }
  }

  fun paintComponent(g: Graphics) {
    renderer.draw(g as Graphics2D)
  }

  /**
   * Runs on the EDT with any modality, so it is not held back by modal dialogs. It is cancelled
   * with the adapter's lifetime.
   */
  protected fun launchOnEDT(runnable: () -> Unit): Job = lifetime.coroutineScope.launch(
    Dispatchers.EDT + ModalityState.any().asContextElement(), block = LuxFrontendPanelAdapterLaunchOnEDTClosure(runnable)
  )

  /**
   * Sends a repaint request to the host and runs the optional callback when the request succeeds.
   * A registry flag decides whether the callback is deferred to a later EDT event or run inline on
   * the response thread.
   */
  internal fun forceHostToRepaint(repaintFinishCb: (() -> Unit)? = null) {
    val seed = 10866724312855L.toInt()
    notifyListenersSent(decode(-457041090 - 21316, 457041090 + (-32221).toChar().code, seed), null)
    logger.takeIf { it.isTraceEnabled }?.trace(decode(-457041090 - 21313, 457041090 + (-25808).toChar().code, seed) + model.location)
    paranoidLogger.takeIf { it.isTraceEnabled }?.trace(Throwable())
    model.requestRepaint.startAndAdviseSuccess(Unit) {
      val callbackSeed = 103110797095379L.toInt()
      logger.takeIf { it.isTraceEnabled }?.trace(
        decode(-1517266320 - -(-14688).toChar().code, 1517266320 - (-6805).toChar().code, callbackSeed) + model.location)
      repaintFinishCb?.let {
        when {
          Registry.`is`(decode(-1517266320 - -(-14685).toChar().code, -1517266320 - -(-10433).toChar().code, callbackSeed)) ->
            SwingUtilities.invokeLater { it() }
          else -> it()
        }
      }
    }
  }

  /**
   * Delegates to the renderer's current bitmap.
   */
  internal fun getBitmapSizeInBytes(): Long {
    return renderer.bitmapSizeInBytes
  }

  override fun toString(): String {
    // Combines the class name and panel.luxId with a fixed separator.
    return this::class.simpleName + decode(-1037812260 - 5058, 1037812260 + 11187, 123545772096241L.toInt()) + panel.luxId
  }

  companion object {
    // Encrypted string table and its lazily filled decoded counterpart
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    /**
     * Splits each blob into segments. The first segment's length is preset, and each later segment
     * is preceded by one char holding its length, which the offset++ at the top of the loop skips.
     * Each char is XORed with the key XOR a mask cycling through seven values by position. The
     * second pass starts over with key 127 and a first length of 29, then stops.
     */
    init {
      val strings = arrayOfNulls<String>(55)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      var segmentLength = 8
      var offset = -1
      var key = 92
      var lastBlob = false
      while (true) {
        offset++
        val chars = blob.substring(offset, offset + segmentLength).toCharArray()
        for (pos in chars.indices) {
          val mask = when (pos % 7) {
            0 -> 65
            1 -> 7
            2 -> 21
            3 -> 90
            4 -> 85
            5 -> 42
            else -> 60
          }
          chars[pos] = (chars[pos].code xor (key xor mask)).toChar()
        }
        strings[count++] = String(chars).intern()
        offset += segmentLength
        if (offset < blobLength) {
          // each further segment is prefixed by its length
          segmentLength = blob[offset].code
          continue
        }
        if (lastBlob) break
        blob = ""
        blobLength = blob.length
        segmentLength = 29
        offset = -1
        key = 127
        lastBlob = true
      }
      encodedStrings = strings
      // Starts empty and is filled one slot at a time by decode.
      decodedStrings = arrayOfNulls(55)
    }

    /**
     * Caches each result, so later calls with the same slot skip the work even if salt differs.
     */
    private fun decode(id: Int, salt: Int, seed: Int): String {
      // The slot is the low 16 bits of id XOR seed XOR a fixed constant, so it must fall within
      // the 55 stored entries.
      val slot = id xor seed xor 0xffffd0f6.toInt() and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The first char's low byte picks a base value from keyTable. The base is subtracted from
        // a byte of salt XOR seed to start each key, wrapping negatives by 256. For example, a
        // byte of 10 and a base of 30 give 236.
        val base = keyTable(chars[0].code and 0xff)
        var evenKey = (salt xor seed and 0xff) - base
        if (evenKey < 0) evenKey += 256
        var oddKey = (salt xor seed and 0xffff ushr 8) - base
        if (oddKey < 0) oddKey += 256
        // Even and odd positions use separate rolling keys. After each char, its key becomes its
        // low byte rotated right by 3, XORed with the char just produced. For example, key 8 and
        // char 0x41 give (1 or 256) xor 65, keeping the low byte 64.
        for (pos in chars.indices) {
          val c = chars[pos]
          if (pos % 2 == 0) {
            chars[pos] = (c.code xor evenKey).toChar()
            evenKey = evenKey ushr 3 or (evenKey shl 5) xor chars[pos].code and 0xff
          } else {
            chars[pos] = (c.code xor oddKey).toChar()
            oddKey = oddKey ushr 3 or (oddKey shl 5) xor chars[pos].code and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }

    private fun keyTable(code: Int): Int {
      val table = intArrayOf(
        244, 37, 45, 237, 215, 100, 128, 44, 166, 114, 61, 6, 133, 188,
        155, 179, 130, 231, 144, 59, 173, 251, 195, 160, 182, 249, 183, 60,
        163, 243, 86, 17, 172, 141, 236, 84, 153, 92, 41, 3, 10, 25,
        143, 246, 43, 120, 205, 150, 58, 235, 140, 95, 135, 191, 39, 200,
        142, 21, 218, 220, 85, 32, 54, 147, 118, 228, 165, 194, 189, 29,
        158, 75, 108, 248, 180, 93, 0, 245, 164, 192, 151, 91, 48, 254,
        124, 19, 99, 4, 49, 103, 5, 175, 50, 230, 115, 126, 229, 97,
        73, 255, 129, 250, 132, 35, 47, 68, 190, 226, 242, 109, 186, 57,
        51, 252, 168, 253, 102, 113, 212, 121, 23, 209, 178, 110, 119, 82,
        174, 176, 24, 111, 88, 79, 55, 12, 217, 187, 170, 137, 181, 125,
        8, 149, 76, 46, 224, 1, 53, 106, 238, 66, 162, 145, 193, 30,
        83, 71, 199, 167, 123, 223, 89, 107, 105, 157, 63, 184, 139, 171,
        136, 207, 117, 241, 219, 62, 221, 122, 227, 65, 240, 156, 9, 101,
        36, 161, 222, 20, 202, 239, 152, 2, 74, 70, 14, 206, 127, 26,
        87, 56, 27, 204, 90, 94, 40, 134, 34, 154, 138, 213, 185, 208,
        201, 22, 42, 232, 31, 214, 210, 16, 169, 28, 196, 69, 15, 146,
        112, 7, 225, 247, 211, 80, 159, 198, 72, 81, 104, 216, 78, 11,
        98, 197, 131, 33, 148, 177, 67, 233, 13, 52, 77, 116, 38, 96,
        203, 64, 234
      )
      // A code at or beyond the table's size gets 18 instead of throwing.
      return if (code < table.size) table[code] else 18
    }
  }
}
