/*
 * Mutable box holding one request batch, referenced by the session callback.
 */
package app.capture.processing;

public final class RequestHolder {
    public RequestBatch holder;
}
