/*
 * Reads only the "vocabularySource" parameter and stores the whole parameter model, name included,
 * rather than just its value. A null node gives null. A node without that parameter returns a
 * model whose vocabularySource is left as constructed.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsTranslationModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

internal class SettingsTranslationParser(private val translationNode: Node?) : Parser<SettingsTranslationModel?> {
    private val defaultSettingsTranslationModel: SettingsTranslationModel = SettingsTranslationModel()

    @Throws(Exception::class)
    override fun parse(): SettingsTranslationModel? {
        if (translationNode == null) return null

        for (paramNode in ParserUtils.findIgnoreCaseAll(translationNode, "parameter")) {
            val paramParser = SettingsParameterParser(paramNode)
            val paramModel = paramParser.parse()

            val pm = paramModel.name
            // If the parameter repeats, the last occurrence wins.
            if ("vocabularySource".equals(pm, ignoreCase = true)) {
                defaultSettingsTranslationModel.vocabularySource = paramModel
            }
        }

        return defaultSettingsTranslationModel
    }
}
