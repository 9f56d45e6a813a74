package com.renrovo.android.pgatour.core

class Constants {

    companion object {
        /**
         * Shared base URL for the country and EU portability APIs; createRetrofit adds the
         * trailing slash.
         */
        const val COUNTRY_API_BASE_URL = "https://country-api.example/api"
    }
}
