/*
 * Carries a list of chapters together with a trim-in value and an optional chaptering trim-in.
 */
package com.renrovo.divaandroidlib.models

class AllChaptersUpdate(
    val chapters: MutableList<ChapterModel>,
    val trimIn: Long,
    val chapteringTrimIn: Long?
)
