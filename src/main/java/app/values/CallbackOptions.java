package app.values;

/**
 * Options that a caller passes along with a ResponseNotifier; nothing reads them yet.
 */
public final class CallbackOptions {
}
