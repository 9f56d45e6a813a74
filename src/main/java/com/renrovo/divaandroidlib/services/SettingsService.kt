/*
 * Loads the player settings XML from a URL or a string, checks its signature with the shared key,
 * decrypts its protected section and parses that into settingData. On success it completes the
 * event returned by settingsLoaded. Each failing step instead triggers settingsError with a
 * DownloadException or ParsingException. setSharedKey should be called before loading, because
 * both the signature check and the decryption read sharedKey.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.DownloadException
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.models.settings.SettingsTrackingModel
import com.renrovo.divaandroidlib.parsers.SettingsParser
import com.renrovo.commons.ioc.Injector
import com.renrovo.core.interfaces.IDecryptionAES
import com.renrovo.core.interfaces.IFinderContent
import com.renrovo.core.interfaces.IGeneratorKeys
import com.renrovo.playback.bootstrap.DecryptAES
import com.renrovo.playback.bootstrap.EncryptionSection
import com.renrovo.playback.bootstrap.FinderContent
import com.renrovo.playback.bootstrap.GeneratorKeys
import com.renrovo.playback.bootstrap.SignatureCheck
import com.renrovo.divaandroidlib.web.Http

class SettingsService(private var resolver: StringResolverService) : DivaService {

    override var disposables = listOf<Disposable>()

    var settingData : SettingsModel? = null

    private val settingsChange = Event0()
    val settingsError = Event<DivaException>()

    /**
     * Empty until a key is set; setSharedKey maps both null and an empty key back to this.
     */
    private var sharedKey = ""

    // The signature and decryption classes get their helpers by injection, as in ModuleDivaLauncher.
    private val injector = Injector().apply {
        bind(IGeneratorKeys::class.java).to<IGeneratorKeys>(GeneratorKeys::class.java).asSingleton()
        bind(IDecryptionAES::class.java).to<IDecryptionAES>(DecryptAES::class.java).asSingleton()
        bind(IFinderContent::class.java).to<IFinderContent>(FinderContent::class.java).asSingleton()
    }

    override fun dispose() {
        super.dispose()
        settingsChange.dispose()
        settingsError.dispose()
    }

    fun loadFromString(xml : String) {
        try {
            // Any exception from the checks or the parser is caught below and reported as a
            // ParsingException, so callers learn of failures only through settingsError.
            val signatureCheck = injector.getInstance(SignatureCheck::class.java).checkSignature(xml, sharedKey)
            if(!signatureCheck){ Logger.error("Signature mismatch"); settingsError.trigger(ParsingException("Signature mismatch")); return }

            val localEncryptionSection = injector.getInstance(EncryptionSection::class.java).checkDecryptedSection(xml, sharedKey)
            if (localEncryptionSection == null) { settingsError.trigger(ParsingException("Unable to decrypt")); return }

            // settingData is replaced before the null check, so a parse that returns null clears
            // earlier settings. A signature or decryption failure returns before this line and
            // leaves them in place.
            settingData = SettingsParser(resolver, localEncryptionSection).parse()

            if(settingData == null) { settingsError.trigger(ParsingException("cannot parse settingData")); return }

            settingsChange.complete()
        } catch (cause: Exception) { settingsError.trigger(ParsingException(cause)) }
    }

    fun loadFromUrl(url : String) {
        // A blank or whitespace URL is ignored, and no event fires.
        if (Commons.Strings.isNullOrWhiteSpace(url)){ return }

        Http.get(url, { e, resp, body ->
            when {
                e != null -> settingsError.trigger(DownloadException(e))
                // A transport error is wrapped with its exception, and a response that fails
                // validation uses its message; otherwise the body goes to loadFromString on the
                // callback's thread.
                !Http.responseValidate(resp) -> settingsError.trigger(DownloadException(resp!!.message()))
                else -> loadFromString(body!!)
            }
        })
    }

    fun lookupTrackingItem(key: String): SettingsTrackingModel.ItemModel? {
        val trackingModel = settingData?.settingsTrackingModel ?: return null
        for (i in 0 until trackingModel.itemsSize) {
            val item = trackingModel.getItem(i)
            // Only the item type is lowercased, so key must already be lowercase to match. The
            // first match wins, and null is returned when nothing matches or no tracking model is
            // loaded.
            if (item.type?.toLowerCase() == key) {
                return item
            }
        }
        return null
    }

    fun setSharedKey(key : String?) { sharedKey = key?.let { if (key.isEmpty()) null else key } ?: run { "" } }

    fun settingsLoaded() : Event0 { return settingsChange }

}
