package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Arguments are AppConfig then Translator, passed by position to the AppConfigWrapper constructor.
 */
internal object AppConfigWrapperFactory : (NoArgSimpleBindingKodein<*>) -> AppConfigWrapper {
    // Each dependency is resolved from the container by its type token, without a tag.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = AppConfigWrapper(
            receiver.dkodein.Instance(TT(AppConfigWrapperAppConfigToken()), null),
            receiver.dkodein.Instance(TT(AppConfigWrapperTranslatorToken()), null))
}
