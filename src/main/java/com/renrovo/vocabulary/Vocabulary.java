/*
 * Downloads a translations XML document and serves its entries as a case-insensitive key-to-text
 * lookup. Fields are filled by the injector, and created() reads TranslationsSettings, which
 * load() needs, so loadData must come after injection completes. loadData starts the download on
 * the thread pool and blocks on a latch until the background work finishes, then reports whether
 * any words were parsed. Failures are recorded as error code (01) for a missing or unreachable
 * source and (02) for empty content or no words. getWord falls back to the key in braces when a
 * word is missing.
 */
package com.renrovo.vocabulary;

import android.app.Activity;
import android.content.Context;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.TranslationsSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class Vocabulary implements IVocabulary, Serializable {
    private static final long serialVersionUID = 3329914991683421079L;
    private static final String ERROR_CODE_1 = " (01)";
    private static final String ERROR_CODE_2 = " (02)";
    private Map<String, String> words;
    /**
     * Counted down exactly once per load, either on an empty URL or when the background fetch
     * emits; a CountDownLatch cannot be reset, so a later loadData call returns without waiting.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    /**
     * Becomes true only when the downloaded content is non-empty and at least one word was parsed.
     */
    private boolean validVocabulary;
    private String errorCode;
    private String contentXml;
    private TranslationsSettings translationsSettings;
    private String errorMessage;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private Activity activity;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private IProductLogger logger;

    @IInjector.Inject
    private ISettingsProvider settings;

    public Vocabulary() {
        this.words = new ConcurrentHashMap<>();
    }

    private void load() {
        final String PAGE_URL = pathComposer.compose(translationsSettings.vocabularyUrl);

        // An empty composed URL fails immediately with code (01) and releases the latch, so
        // loadData does not block.
        if (PAGE_URL.equals("")) {
            errorCode = ERROR_CODE_1;
            latch.countDown();
            return;
        }

        // The fetch runs on the thread pool; its result string is not used, and the emission only
        // releases the latch.
        Observables.range(0L, 1L, ThreadPoolScheduler.instance).select(new Func<Long, String>() {
            @Override
            public String invoke(Long intVal) {
                String content = "";
                HttpTextProvider rssProvider = new HttpTextProvider();
                Exceptional<String> maybeRssData = rssProvider.getContent(PAGE_URL);
                if (!maybeRssData.hasValue()) {
                    logger.deliverLog(LoggingLevel.STANDARD, "Error loading or parsing the vocabulary source '" + PAGE_URL + "', disabling it (Configuration section: translations, " +
                            "parameter: vocabularySource", "error", "TRANSLATIONS");
                    errorCode = ERROR_CODE_1;
                } else {
                    logger.deliverLog(LoggingLevel.DEBUG, "The vocabulary source '" + PAGE_URL + "', is loaded", "info", "TRANSLATIONS");
                    parseContent(maybeRssData.value());
                    // Parsing runs before this check, so the words map and contentXml are updated
                    // even when the load ends with code (02).
                    if (maybeRssData.value().equals("") || words.isEmpty()) {
                        errorCode = ERROR_CODE_2;
                    }else {
                        validVocabulary = true;
                    }
                    content = maybeRssData.value();
                }
                return content;
            }
        }).subscribe(new Observer<String>() {
            @Override
            public void onNext(String value) {
                latch.countDown();
            }
        });
    }

    private void parseContent(String content) {
        contentXml = content;
        logger.deliverLog(LoggingLevel.DEBUG, "Vocabulary loaded:\n" + content, "info", "TRANSLATIONS");
        org.jsoup.nodes.Document jsoupdoc = Jsoup.parse(contentXml, "", Parser.xmlParser());
        // Only word elements that are direct children of voc are read, each keyed by its tcode
        // attribute.
        Elements elements = jsoupdoc.select("voc > word");
        for (int i = 0; i < elements.size(); i++) {
            String key = elements.get(i).attr("tcode");

            if (key != null) {
                String value = "";

                // A word with no child nodes maps to an empty string rather than being skipped.
                if (elements.get(i).childNodes().size() != 0)
                    value = elements.get(i).text();

                // Keys are lowercased so getWord can match any casing; tcode DIVA_NoVideo is
                // stored as diva_novideo, and getWord("Diva_NoVideo") finds it.
                words.put(key.toLowerCase(), value != null ? value : "");
            }
        }
    }

    @IInjector.InjectCompleted
    protected void created() {
        // Runs after injection, before load can read the vocabulary URL from these settings.
        translationsSettings = this.settings.pull(TranslationsSettings.class);
    }

    @Override
    public String getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getWord(String key) {
        // A missing key returns the key in braces, so getWord("title") returns {title} when no
        // title entry exists.
        String value = "{" + key + "}";

        if (words.containsKey(key.toLowerCase())) {
            value = words.get(key.toLowerCase());
        } else {
            logger.deliverLog(LoggingLevel.DEBUG, "Word tag: " + key + " not found in vocabulary", "debug", "TRANSLATIONS");
        }

        return value;
    }

    @Override
    public Map<String, String> getWords() {
        return words;
    }

    @Override
    public String getWordsXml() {
        return contentXml;
    }

    @Override
    public boolean loadData() {
        try {
            load();
            // Blocks the calling thread until the background fetch has finished.
            latch.await();
            logger.deliverLog(LoggingLevel.DEBUG,"Vocabulary request isFinished", "debug", "TRANSLATIONS");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If the wait is interrupted, the result reflects whatever state the load had reached.
        return validVocabulary;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void setWords(Map<String, String> preloaderWords) {
        // Stores the caller's map itself as the lookup, so later changes to that map show through
        // getWord.
        words = preloaderWords;
    }

    @Override
    public void setWordsXml(String content) {
        // Null or empty content is ignored; otherwise entries are added to the current map and
        // replace existing keys.
        if (content != null && !content.equals("")) {
            parseContent(content);
        }
    }
}
