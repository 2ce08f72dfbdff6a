/*
 * Wraps ML Kit on-device translation from a chosen source language into English, and adds static
 * helpers for language identification and for preparing the device language's model. Each
 * Translator instance owns one ML Kit client. translate first makes sure the model is downloaded,
 * then translates, and every outcome reaches the caller through Callback2. close releases the
 * client and nulls it, after which downloadModel reports an IllegalStateException. Results arrive
 * through Task listeners added without an executor, which run on the main thread, and each
 * listener skips a null callback.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.TranslatorOptions;
import com.mobile.bizo.common.Logger;

import java.util.Locale;

public class Translator {

    /**
     * Every client translates into English; only the source language changes between instances.
     */
    protected static final String DEFAULT_LANGUAGE = "en";

    /**
     * A non-null exception marks failure. Most calls here pass a null value with it, but
     * detectDeviceLanguage passes the language code even when there is an exception.
     */
    public interface Callback2<T> {
        void onResult(T value, Exception exception);
    }

    /**
     * Set to null by close; downloadModel checks for null to detect a closed translator.
     */
    protected com.google.mlkit.nl.translate.Translator translator;
    private void init() {

    }

    public Translator(String source) throws IllegalArgumentException {
        // A null or empty result from TranslateLanguage.fromLanguageTag means the source is unsupported, and construction
        // fails with IllegalArgumentException.
        String language = TranslateLanguage.fromLanguageTag(source);

        if (TextUtils.isEmpty(language)) {
            throw new IllegalArgumentException("Language " + source + " is not supported!");
        }

        // The client is only configured at this point. No model is fetched until downloadModel or
        // translate is called.
        TranslatorOptions options = new TranslatorOptions.Builder()
                .setSourceLanguage(language)
                .setTargetLanguage(DEFAULT_LANGUAGE)
                .build();
        translator = Translation.getClient(options);
    }

    public static void identifyLanguage(String text, Callback2<String> callback) {
        // A new identifier is created for each call and closed in both the success and failure
        // listeners, so it lives only for this request.
        final LanguageIdentifier languageIdentifier = LanguageIdentification.getClient();
        languageIdentifier
                .identifyLanguage(text)
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String languageCode) {
                        languageIdentifier.close();
                        // "und" is ML Kit's code for an undetermined language. It is reported here
                        // as a failure with a null value.
                        if (languageCode.equals("und")) {
                            if(callback != null) {
                                callback.onResult(null, new RuntimeException("Failed to identify language"));
                            }
                        }
                        else {
                            if(callback != null) {
                                callback.onResult(languageCode, null);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        languageIdentifier.close();
                        if(callback != null) {
                            callback.onResult(null, e);
                        }
                    }
                });
    }

    public static void detectDeviceLanguage(Callback2<String> callback) {
        // The work runs on a new thread. The callback comes from the download task's listener, or
        // directly from this thread when the constructor throws for an unsupported language.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the language part of the default locale is used; a region-specific locale
                // such as Portuguese (Brazil) yields just "pt".
                final String language = Locale.getDefault().getLanguage();
                try {
                    Translator translator = new Translator(language);
                    translator.downloadModel(new Callback2<Void>() {
                        @Override
                        public void onResult(Void value, Exception exception) {
                            if(callback != null) {
                                callback.onResult(language, exception);
                            }
                            // The temporary translator is closed after the callback, whether the
                            // download succeeded or failed.
                            translator.close();
                        }
                    });
                }
                catch (Exception e) {
                    if(callback != null) {
                        callback.onResult(language, e);
                    }
                }
            }
        }).start();
    }

    public void close() {
        translator.close();
        translator = null;
    }

    public void downloadModel(final Callback2<Void> callback) {
        if(translator == null) {
            if(callback != null) {
                callback.onResult(null, new IllegalStateException("Translator closed"));
            }
            return;
        }
        // Default conditions set no network-type restriction, and downloadModelIfNeeded completes
        // at once when the model is already on the device.
        DownloadConditions conditions = new DownloadConditions.Builder().build();
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Logger.info("test", "model downloaded");
                        if(callback != null) {
                            callback.onResult(null, null);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Logger.info("test", "model failed to download", e);
                        if(callback != null) {
                            callback.onResult(null, e);
                        }
                    }
                });
    }

    public void translate(final String text, final Callback2<String> callback) {
        downloadModel(new Callback2<Void>() {
            @Override
            public void onResult(Void value, Exception exception) {
                // A failed download, or the refusal after close, is passed straight through and no
                // translation is attempted.
                if(exception != null) {
                    if (callback != null) {
                        callback.onResult(null, exception);
                    }
                }
                else {
                    translator.translate(text)
                            .addOnSuccessListener(new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    if (callback != null) {
                                        callback.onResult(s, null);
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    if(callback != null) {
                                        callback.onResult(null, e);
                                    }
                                }
                            });
                }
            }
        });
    }
}
