// Stand-in for the host platform: the account sign-in service's types: user data, login, licence lists, agreement results.
// There is no account service here: nothing implements it; its types only carry what a relay passes on.
package com.intellij.ui

interface JBAccountInfoService {
  /** The signed-in user's identity token. */
  val idToken: String

  class JBAData(val id: String, val loginName: String?, val email: String?)

  class JbaServiceConfiguration(val accountServerUrl: String?)

  enum class LoginMode { AUTO, BROWSER, TOKEN }

  sealed class LoginResult {
    class LoginSuccessful(val jbaUser: JBAData) : LoginResult()
    class LoginFailed(val errorMessage: String) : LoginResult()
  }

  class JbaLicense(val licenseId: String, val licensedTo: String, val expiresOn: java.util.Date?)

  sealed class LicenseListResult {
    class LicenseList(val licenses: List<JbaLicense>) : LicenseListResult()
    class RequestFailed(val errorMessage: String) : LicenseListResult()
  }

  sealed class AgreementAcceptanceResult {
    object Success : AgreementAcceptanceResult()
    class Failure(val errorMessage: String) : AgreementAcceptanceResult()
  }
}
