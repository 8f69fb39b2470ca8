/*
 * Output type carrying a collection of input packets as results.
 */
package app.capture.processing;

import app.capture.processing.ProcessorFactory.OutputBase;
import app.capture.processing.ProcessorFactory.PacketBase;

public final class ResultBatch extends OutputBase {
    public m0.b_2<PacketBase> results;
}
