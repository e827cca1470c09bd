package app.tagging.exception;

/**
 * Thrown when the auth endpoint can't say where a tag goes (no answer, an unexpected status or body).
 */
public class AuthException extends Exception {
}
