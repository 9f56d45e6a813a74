/*
 * Holds wizard settings, an auto-open flag and a cookie name, next to companion-level defaults and
 * vocabulary key strings shared by all instances.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsWizardModel(val autoOpen: Boolean, val cookieName: String) {

    /**
     * These are mutable vars, so reassigning one changes it everywhere; the constructor does not
     * read defaultAutoOpen or defaultCookieName.
     */
    companion object {
        var defaultAutoOpen = true
        var defaultCookieName = "wizard"
        var defaultColorString = "0x1eb4e2"

        var VOCABULARY_WIZARD_RIGHT = "diva_wizard_right"
        var VOCABULARY_WIZARD_BOTTOM = "diva_wizard_bottom"
        var VOCABULARY_WIZARD_BOTTOM_SECOND = "diva_wizard_bottom_second"
        var VOCABULARY_DIVA_HELP = "diva_help"
        var VOCABULARY_WIZARD_MENU_STATISTIC = "diva_wizard_menu_statistic"
        var VOCABULARY_WIZARD_MENU_COMMENTARY = "diva_wizard_menu_commentary"
        var VOCABULARY_WIZARD_MENU_VIDEOLISTS = "diva_wizard_menu_videoList"
        var VOCABULARY_WIZARD_MENU_CUSTOMOVERLAYS = "diva_wizard_menu_customOverlays"
    }
}
