package com.renrovo.android.pgatour.core

import com.renrovo.android.pgatour.backendUrl

class Constants {

    companion object {
        /**
         * Shared base URL for the country and EU portability APIs; createRetrofit adds the
         * trailing slash. The backend setting (BACKEND_HOST_SETTING) points it at another server.
         */
        val COUNTRY_API_BASE_URL: String get() = backendUrl("https://country-api.example/api")
    }
}
