/*
 * Maps constants to the context-data key strings used in analytics bundles; the string, not the
 * constant name, is what reaches MobileCore. A few keys act as flags or routing hints for
 * AdobeAnalyticsEngine rather than plain data.
 */
package com.renrovo.android.pgatour.core.analytics

enum class AdobeAnalyticsContextKeys(val key: String) {
    EnvConnection("env_connection"),
    EnvCountry("env_country"),
    EnvLanguage("env_language"),
    EnvOrientation("env_orientation"),
    EnvPlatform("env_platform"),
    EnvProperty("env_property"),
    EnvTimestamp("env_timestamp"),
    EnvVersionNum("env_version_num"),
    NavCopy("nav_copy"),
    NavElementName("nav_element_name"),
    NavImage("nav_image"),
    NavInternalCampaign("nav_internal_campaign"),
    NavInternalSearchTerm("nav_internal_search_term"),
    NavItemName("nav_item_name"),
    NavItemPosition("nav_item_position"),
    NavPreviousPageName("nav_previous_page_name"),
    /**
     * Its string is navigation_context, unlike the nav_ prefix around it; sendEvent treats a
     * "true" value here as a request to add the navigation fields, then drops the flag.
     */
    NavContext("navigation_context"),
    NavPreviousVideoId("nav_previous_video_id"),
    NavPreviousVideoName("nav_previous_video_name"),
    NavPreviousVideoEventName("nav_previous_video_event_name"),
    PageName("page_name"),
    PageType("page_type"),
    PageSection("page_section"),
    /**
     * A "true" value makes sendEvent add page fields from the feed metadata, and the flag itself
     * is removed from the bundle.
     */
    PageContext("page_context"),
    SectionName("section_name"),
    UserAuthenticationStatus("user_authentication_status"),
    UserFavourites("user_favourites"),
    UserId("user_id"),
    UserAccountId("user_account_id"),
    UserSubscriptionPackages("user_subscription_packages"),
    UserSubscriptionStatus("user_subscription_status"),
    /**
     * A "true" value makes sendEvent add the user fields, and the flag is removed.
     */
    UserContext("user_context"),
    PurchaseFlowType("purchase_flow_type"),
    CurrencyCode("currency_code"),
    /**
     * When non-blank, this value replaces the event name given to MobileCore and wins over
     * page_name.
     */
    CustomEvent("custom_event"),
    /**
     * A "true" value on a DEFAULT event sends it through trackAction instead of trackState; it
     * stays in the bundle.
     */
    TrackAction("track_action"),
    DeeplinkQueryParams("deeplink_query_params"),
    /**
     * These two keys are camelCase, so lookups must match them exactly as written.
     */
    DeliveryId("deliveryId"),
    BroadlogId("broadlogId"),
    Action("action"),
    ProductPackageName("product_package_name"),
    ProductPackageId("product_package_id"),
    ProductRenewalTerm("product_renewal_term"),
    ProductName("product_name"),
    ProductId("product_id"),
    ProductPrice("product_price")
}
