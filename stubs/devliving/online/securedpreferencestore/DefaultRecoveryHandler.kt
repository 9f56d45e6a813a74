// Stand-in for the secured-preference-store library's DefaultRecoveryHandler (see SecuredPreferenceStore.kt).
package devliving.online.securedpreferencestore

open class DefaultRecoveryHandler : SecuredPreferenceStore.KeyStoreRecoveryHandler
