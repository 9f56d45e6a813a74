// Stand-in for Adobe Experience Platform Mobile's VisitorID, which is not served: the
// authentication states an identifier is synced with.
package com.adobe.marketing.mobile

class VisitorID {
    enum class AuthenticationState { UNKNOWN, AUTHENTICATED, LOGGED_OUT }
}
