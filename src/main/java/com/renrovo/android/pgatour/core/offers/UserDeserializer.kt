package com.renrovo.android.pgatour.core.offers

import com.renrovo.android.pgatour.core.dto.UserAccount
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * responseDeserializable pattern helper class to transform result from endpoint to POJO
 */
class UserDeserializer : ResponseDeserializable<UserAccount> {
    /**
     * A new Gson instance is created for each response, using default field mapping.
     */
    override fun deserialize(content: String) = Gson().fromJson(content, UserAccount::class.java)
}
