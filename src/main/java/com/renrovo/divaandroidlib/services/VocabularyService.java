/*
 * Declares a service that loads vocabulary data from a URL, reports success or failure through two
 * events, and serves the loaded words; getTranslation accepts a null key yet must return a
 * non-null string.
 */
package com.renrovo.divaandroidlib.services;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrovo.divaandroidlib.events.Event;
import com.renrovo.divaandroidlib.events.Event0;
import com.renrovo.divaandroidlib.exceptions.DivaException;
import com.renrovo.divaandroidlib.models.VocabularyModel;

public interface VocabularyService extends DivaService {

    VocabularyModel getVocabularyData();
    VocabularyModel.Word getWord(String word);

    void loadFromUrl(String url);
    Event0 dataLoaded();
    Event<DivaException> dataError();
    @NonNull
    String getTranslation(@Nullable String key);
}
