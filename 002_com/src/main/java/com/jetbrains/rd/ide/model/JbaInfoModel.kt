/*
 * Defines an rd protocol extension with one reactive property holding nullable auth data and six
 * asynchronous remote calls for service configuration, login, license listing, trial licensing, a
 * trial dry run and agreement acceptance. create registers the IdeRoot serializers on the
 * protocol, then the parameterless private constructor builds every member with its serializers.
 * The init block marks each member async and registers it as a named bindable child. print and
 * deepClone walk the same seven members in the same order.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.ISerializers
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.ISerializersOwner
import com.jetbrains.rd.framework.base.RdExtBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.string.PrettyPrinter

import kotlin.ReplaceWith
import kotlin.jvm.JvmName
import kotlin.jvm.JvmStatic

/**
 * The primary constructor takes members that are already built, so deepClone can pass in copies.
 * The parameterless secondary constructor creates fresh members, with nullable result serializers
 * and AbstractPolymorphic wrappers for polymorphic parameter and result types.
 */
class JbaInfoModel private constructor(
  private val _jbaAuthData: RdProperty<JbaAuthDataModel?>,
  private val _getServiceConfiguration: RdCall<Unit, JbaServiceConfigurationModel?>,
  private val _performLogin: RdCall<LoginParams, LoginResultModel?>,
  private val _getAvailableLicenses: RdCall<GetLicensesParams, LicenseListResultModel?>,
  private val _issueTrialLicense: RdCall<IssueTrialLicenseParams, LicenseListResultModel?>,
  private val _issueTrialLicenseDryRun: RdCall<GetLicensesParams, LicenseListResultModel?>,
  private val _recordAgreementAcceptance: RdCall<RecordAgreementAcceptanceParams, AgreementAcceptanceResultModel?>
) : RdExtBase() {
  //companion
  
  companion object : ISerializersOwner {
    
    /**
     * Registers nothing itself; create instead calls IdeRoot.register on the protocol's
     * serializers.
     */
    override fun registerSerializersCore(serializers: ISerializers)  {
    }
    
    @JvmStatic
    @JvmName("internalCreateModel")
    @Deprecated("Use create instead", ReplaceWith("create(lifetime, protocol)"))
    fun internalCreateModel(lifetime: Lifetime, protocol: IProtocol): JbaInfoModel  {
      // The suppression is needed because the create it delegates to is itself marked deprecated.
      @Suppress("DEPRECATION")
      return create(lifetime, protocol)
    }
    
    @JvmStatic
    @Deprecated("Use protocol.jbaInfoModel or revise the extension scope instead", ReplaceWith("protocol.jbaInfoModel"))
    fun create(lifetime: Lifetime, protocol: IProtocol): JbaInfoModel  {
      // The lifetime is unused and the returned model is not bound here; the protocol only
      // supplies its serializer registry to IdeRoot.
      IdeRoot.register(protocol.serializers)
      
      return JbaInfoModel()
    }
    
    /**
     * Built once in the companion and shared by every instance for the jbaAuthData property, whose
     * initial value is null.
     */
    private val __JbaAuthDataModelNullableSerializer: ISerializer<JbaAuthDataModel?> = JbaAuthDataModel.nullable()
    
    const val serializationHash = 2285656159351501197L
    
  }
  override val serializersOwner: ISerializersOwner get() = JbaInfoModel
  override val serializationHash: Long get() = JbaInfoModel.serializationHash
  
  //fields
  val jbaAuthData: IProperty<JbaAuthDataModel?> get() = _jbaAuthData
  /**
   * The calls keep their full RdCall type, unlike jbaAuthData above, which is exposed only as
   * IProperty.
   */
  val getServiceConfiguration: RdCall<Unit, JbaServiceConfigurationModel?> get() = _getServiceConfiguration
  val performLogin: RdCall<LoginParams, LoginResultModel?> get() = _performLogin
  val getAvailableLicenses: RdCall<GetLicensesParams, LicenseListResultModel?> get() = _getAvailableLicenses
  val issueTrialLicense: RdCall<IssueTrialLicenseParams, LicenseListResultModel?> get() = _issueTrialLicense
  val issueTrialLicenseDryRun: RdCall<GetLicensesParams, LicenseListResultModel?> get() = _issueTrialLicenseDryRun
  val recordAgreementAcceptance: RdCall<RecordAgreementAcceptanceParams, AgreementAcceptanceResultModel?> get() = _recordAgreementAcceptance
  //initializer
  init {
    // These flags are set in init, so they are in place before any binding, and they are set again
    // on each deepClone copy.
    _jbaAuthData.optimizeNested = true
    _jbaAuthData.async = true
    
    _getServiceConfiguration.async = true
    _performLogin.async = true
    _getAvailableLicenses.async = true
    _issueTrialLicense.async = true
    _issueTrialLicenseDryRun.async = true
    _recordAgreementAcceptance.async = true
    
    // Each child is registered under a string name. The order here matches print and deepClone, so
    // adding a member means updating all three places and both constructors.
    bindableChildren.add("jbaAuthData" to _jbaAuthData)
    bindableChildren.add("getServiceConfiguration" to _getServiceConfiguration)
    bindableChildren.add("performLogin" to _performLogin)
    bindableChildren.add("getAvailableLicenses" to _getAvailableLicenses)
    bindableChildren.add("issueTrialLicense" to _issueTrialLicense)
    bindableChildren.add("issueTrialLicenseDryRun" to _issueTrialLicenseDryRun)
    bindableChildren.add("recordAgreementAcceptance" to _recordAgreementAcceptance)
  }
  
  //secondary constructor
  private constructor(
  ) : this(
    RdProperty<JbaAuthDataModel?>(null, __JbaAuthDataModelNullableSerializer),
    RdCall<Unit, JbaServiceConfigurationModel?>(FrameworkMarshallers.Void, JbaServiceConfigurationModel.nullable()),
    RdCall<LoginParams, LoginResultModel?>(LoginParams, AbstractPolymorphic(LoginResultModel).nullable()),
    RdCall<GetLicensesParams, LicenseListResultModel?>(AbstractPolymorphic(GetLicensesParams), AbstractPolymorphic(LicenseListResultModel).nullable()),
    RdCall<IssueTrialLicenseParams, LicenseListResultModel?>(IssueTrialLicenseParams, AbstractPolymorphic(LicenseListResultModel).nullable()),
    RdCall<GetLicensesParams, LicenseListResultModel?>(AbstractPolymorphic(GetLicensesParams), AbstractPolymorphic(LicenseListResultModel).nullable()),
    RdCall<RecordAgreementAcceptanceParams, AgreementAcceptanceResultModel?>(RecordAgreementAcceptanceParams, AbstractPolymorphic(AgreementAcceptanceResultModel).nullable())
    )
  /**
   * Inside indent the printer is the receiver, so the bare print and println calls write to it.
   * This gives one indented line per member between the opening and closing parenthesis.
   */
  override fun print(printer: PrettyPrinter)  {
    printer.println("JbaInfoModel (")
    printer.indent {
      print("jbaAuthData = "); _jbaAuthData.print(printer); println()
      print("getServiceConfiguration = "); _getServiceConfiguration.print(printer); println()
      print("performLogin = "); _performLogin.print(printer); println()
      print("getAvailableLicenses = "); _getAvailableLicenses.print(printer); println()
      print("issueTrialLicense = "); _issueTrialLicense.print(printer); println()
      print("issueTrialLicenseDryRun = "); _issueTrialLicenseDryRun.print(printer); println()
      print("recordAgreementAcceptance = "); _recordAgreementAcceptance.print(printer); println()
    }
    printer.print(")")
  }
  /**
   * Uses the primary constructor with deep copies, so the init block runs on the copy and sets its
   * async flags and bindable children again.
   */
  override fun deepClone(): JbaInfoModel  {
    return JbaInfoModel(
      _jbaAuthData.deepClonePolymorphic(),
      _getServiceConfiguration.deepClonePolymorphic(),
      _performLogin.deepClonePolymorphic(),
      _getAvailableLicenses.deepClonePolymorphic(),
      _issueTrialLicense.deepClonePolymorphic(),
      _issueTrialLicenseDryRun.deepClonePolymorphic(),
      _recordAgreementAcceptance.deepClonePolymorphic()
    )
  }
  override val extThreading: RdExtBase.ExtThreadingKind get() = RdExtBase.ExtThreadingKind.Default
  
}
