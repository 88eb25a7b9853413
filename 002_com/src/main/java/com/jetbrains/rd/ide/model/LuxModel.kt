/*
 * LuxModel is an rd extension that groups four reactive members: a map from int keys to
 * LxAbstractComponent values, a signal carrying int lists, a signal carrying LxEvent values, and
 * an optional boolean property. create registers the IdeRoot serializers on the protocol and then
 * builds the model through the private no-argument constructor, which supplies fresh members with
 * their marshallers. The init blocks add each member to bindableChildren under a string key, so
 * the members bind together with the extension. deepClone rebuilds the model from clones of each
 * member, and the init blocks run again on the new instance.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.ISerializers
import com.jetbrains.rd.framework.base.ISerializersOwner
import com.jetbrains.rd.framework.base.RdExtBase
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.string.PrettyPrinter

class LuxModel private constructor(
    private val _components: RdMap<Int, LxAbstractComponent>,
    private val _cleanImagesFromCache: RdSignal<List<Int>>,
    private val _eventToNonLuxifiedComponent: RdSignal<LxEvent>,
    private val _showMainWindow: RdOptionalProperty<Boolean>
) : RdExtBase() {
    //companion
    
    companion object : ISerializersOwner {
        
        /**
         * This is empty, so the companion registers no types of its own; create depends on
         * IdeRoot.register for the types it needs.
         */
        override fun registerSerializersCore(serializers: ISerializers)  {
            
        }
        
        const val serializationHash: Long = -6596590431932414887L
        /**
         * This single List<Int> marshaller is built once from the Int marshaller via list() and
         * shared by every instance's cleanImagesFromCache signal.
         */
        private val __IntListSerializer = FrameworkMarshallers.Int.list()
        
        @JvmStatic
        @JvmName("internalCreateModel")
        @Deprecated("Use create instead", ReplaceWith("create(lifetime, protocol)"))
        internal fun createModel(lifetime: Lifetime, protocol: IProtocol): LuxModel  {
            // This only forwards to create, so both entry points register the serializers in the
            // same way.
            return create(lifetime, protocol)
        }
        
        @JvmStatic
        @JvmName("create")
        @Deprecated("Use protocol.luxModel or revise the extension scope instead", ReplaceWith("protocol.luxModel"))
        fun create(lifetime: Lifetime, protocol: IProtocol): LuxModel  {
            // The serializers are registered before construction, because the polymorphic
            // marshallers of the components map and the event signal resolve concrete subtypes
            // through the protocol's serializers.
            IdeRoot.register(protocol.serializers)
            
            return LuxModel()
        }
        
        
    }
    override val serializersOwner: ISerializersOwner
        get() = LuxModel
    override val serializationHash: Long
        get() = LuxModel.serializationHash
    
    //fields
    val components: IMutableViewableMap<Int, LxAbstractComponent> get() = _components
    val cleanImagesFromCache: ISignal<List<Int>> get() = _cleanImagesFromCache
    val eventToNonLuxifiedComponent: ISignal<LxEvent> get() = _eventToNonLuxifiedComponent
    val showMainWindow: IOptProperty<Boolean> get() = _showMainWindow
    //initializer
    init {
        _showMainWindow.optimizeNested = true
        
    }
    
    init {
        // Each string key names its child inside the extension when it binds, so renaming a key
        // changes how that child is identified.
        bindableChildren.add("components" to _components)
        bindableChildren.add("cleanImagesFromCache" to _cleanImagesFromCache)
        bindableChildren.add("eventToNonLuxifiedComponent" to _eventToNonLuxifiedComponent)
        bindableChildren.add("showMainWindow" to _showMainWindow)
    }
    
    //secondary constructor
    private constructor(
    ) : this(
        RdMap<Int, LxAbstractComponent>(FrameworkMarshallers.Int, AbstractPolymorphic(LxAbstractComponent.Companion)),
        RdSignal<List<Int>>(LuxModel.__IntListSerializer),
        RdSignal<LxEvent>(AbstractPolymorphic(LxEvent.Companion)),
        RdOptionalProperty<Boolean>(FrameworkMarshallers.Bool)
    )
    
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("LuxModel (")
        printer.indent {
            print("components = "); _components.print(printer); println()
            print("cleanImagesFromCache = "); _cleanImagesFromCache.print(printer); println()
            print("eventToNonLuxifiedComponent = "); _eventToNonLuxifiedComponent.print(printer); println()
            print("showMainWindow = "); _showMainWindow.print(printer); println()
        }
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): LuxModel  {
        // Passing clones into the primary constructor gives the copy its own members rather than
        // shared ones, and the init blocks then re-add those members as bindable children.
        return LuxModel(
            _components.deepClonePolymorphic(),
            _cleanImagesFromCache.deepClonePolymorphic(),
            _eventToNonLuxifiedComponent.deepClonePolymorphic(),
            _showMainWindow.deepClonePolymorphic()
        )
    }
    //threading
    override val extThreading: ExtThreadingKind get() = ExtThreadingKind.Default
}
