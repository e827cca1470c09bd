package io.didomi.sdk.exception;

/**
 * An exception that is raised when the SDK is not ready but a method requiring it has been called
 */
public class DidomiNotReadyException extends Exception {

    /**
     * Checked exception, so callers must catch or declare it; the message points them to the
     * onReady callback.
     */
    public DidomiNotReadyException() {
        super("Didomi SDK is not ready. Use the onReady callback to access this method.");
    }
}
