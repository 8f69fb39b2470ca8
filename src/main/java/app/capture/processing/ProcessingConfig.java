/*
 * Abstract source of the executor, input info and output format for processing.
 */
package app.capture.processing;

import java.util.concurrent.Executor;

public abstract class ProcessingConfig {

    public abstract Executor getExecutor();

    public abstract androidx.camera.core.h_2.i_2 getInputInfo();

    public abstract androidx.camera.core.h_2.j_2 getOutputFormat();
}
