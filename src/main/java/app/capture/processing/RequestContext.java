/*
 * Pairs one processing request with a batch of results.
 */
package app.capture.processing;

public final class RequestContext {
    public ProcessingRequest request;
    public ResultBatch result;
}
