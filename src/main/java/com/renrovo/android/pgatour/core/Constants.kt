package com.renrovo.android.pgatour.core

class Constants {

    companion object {
        /**
         * Shared base URL for the country and EU portability APIs; createRetrofit adds the
         * trailing slash. The setting "pgatour.countryApiUrl" points it at another server.
         */
        val COUNTRY_API_BASE_URL: String = System.getProperty("pgatour.countryApiUrl", "https://country-api.example/api")
    }
}
