// Stand-in for Tingyun/NetworkBench's NBSAsyncTaskInstrumentation, written for this project:
// runs the task as AsyncTask.execute does.
package com.networkbench.agent.impl.instrumentation;

import android.os.AsyncTask;

public class NBSAsyncTaskInstrumentation {
    private NBSAsyncTaskInstrumentation() {
    }

    @SafeVarargs
    @SuppressWarnings({"deprecation", "varargs"})
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.execute(params);
    }
}
