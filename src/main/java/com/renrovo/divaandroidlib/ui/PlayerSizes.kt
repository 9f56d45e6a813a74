package com.renrovo.divaandroidlib.ui

/**
 * Rappresenta le modalità in cui il player può essere visualizzato
 */
enum class PlayerSizes {
    UNINITIALIZED, //il view non è stato ancora inizializzato
    FULLSCREEN, //struttura classica del fullscreen
    EMBEDDED_FULLSCREEN,
    EMBEDDED_WINDOWED,
    EMBEDDED_MULTIVIDEO,
    MODALVIDEO; // Video in modale

    /**
     * EMBEDDED_MULTIVIDEO counts as embedded below but still maps to FULLSCREEN here.
     */
    val embedMode : EmbedMode
        get() {
            return when(this) {
                in listOf(EMBEDDED_FULLSCREEN, EMBEDDED_WINDOWED) -> EmbedMode.EMBEDDED
                else -> EmbedMode.FULLSCREEN
            }
        }

    val isEmbedded : Boolean
        get() = this in listOf(EMBEDDED_FULLSCREEN, EMBEDDED_WINDOWED, EMBEDDED_MULTIVIDEO)

    /**
     * EMBEDDED_FULLSCREEN is both embedded and fullscreen; UNINITIALIZED is neither.
     */
    val isFullscreen : Boolean
        get() = this in listOf(PlayerSizes.EMBEDDED_FULLSCREEN, FULLSCREEN, MODALVIDEO)
}
