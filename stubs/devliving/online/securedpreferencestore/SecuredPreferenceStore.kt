// Stand-in for the secured-preference-store library (devliving.online.securedpreferencestore), which no
// registry serves: the shared store is the app's private preferences file named after the store; the
// library's key-store encryption is not rebuilt.
package devliving.online.securedpreferencestore

import android.content.Context
import android.content.SharedPreferences

class SecuredPreferenceStore private constructor(prefs: SharedPreferences) : SharedPreferences by prefs {

    interface KeyStoreRecoveryHandler

    companion object {
        private var instance: SecuredPreferenceStore? = null

        @JvmStatic
        fun init(appContext: Context, storeName: String?, keyPrefix: String?, bitShiftingKey: ByteArray?,
                 recoveryHandler: KeyStoreRecoveryHandler?) {
            if (instance != null) return
            instance = SecuredPreferenceStore(appContext.getSharedPreferences(storeName ?: "SPS_file", Context.MODE_PRIVATE))
        }

        @JvmStatic
        fun getSharedInstance(): SecuredPreferenceStore =
            instance ?: throw IllegalStateException("SecuredPreferenceStore is not initialized. Call init() first.")
    }
}
