package com.renrovo.divaandroidlib.services

/** The kinds of tabs of the overlay menu. */
enum class MenuItemType {
    COMMENTARY_OVERLAY,
    DATA_OVERLAY,
    CUSTOM_OVERLAY,
    VIDEO_LIST,
    MULTISTREAM,
    ECOMMERCE
}
