/*
 * Keeps one TextToSpeech engine behind a lazily made singleton. init creates the engine, first
 * shutting down any earlier one, and the engine's init callback sets the ready flag and passes the
 * status on to the listener. sayNow speaks only while ready, so calls made before that callback
 * are dropped.
 */
package co.ralvenor.mobile.utils;

import android.speech.tts.TextToSpeech;

import co.ralvenor.mobile.MimosaApplication;

/**
 * Holds the app's one TextToSpeech engine. init reports the engine's status to the listener once
 * the engine is ready (or has failed).
 */
public class TextToSpeechController {

    private static TextToSpeechController sInstance;

    private TextToSpeech textToSpeech;
    private boolean ready;

    private TextToSpeechController() {
    }

    public static synchronized void init(final ControllerStateListener listener) {
        if (sInstance == null) {
            sInstance = new TextToSpeechController();
        }
        final TextToSpeechController controller = sInstance;
        if (controller.textToSpeech != null) {
            controller.textToSpeech.shutdown();
        }
        // Cleared before the new engine is made, so sayNow stays silent until that engine's
        // callback reports success.
        controller.ready = false;
        controller.textToSpeech = new TextToSpeech(MimosaApplication.getAppContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Any status other than SUCCESS leaves the controller unable to speak until init
                // runs again.
                controller.ready = status == TextToSpeech.SUCCESS;
                if (listener != null) {
                    listener.onInitialized(status);
                }
            }
        });
    }

    public static synchronized TextToSpeechController getInstance() {
        if (sInstance == null) {
            sInstance = new TextToSpeechController();
        }
        return sInstance;
    }

    /**
     * Speaks the text at once, dropping what is still being spoken.
     */
    public void sayNow(String text) {
        if (textToSpeech != null && ready) {
            // The text also serves as the utterance ID.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }

    public void stop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public interface ControllerStateListener {
        void onInitialized(int status);
    }
}
