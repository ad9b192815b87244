// Stand-in for AndroidX WorkManager (androidx.work): base of workers, with their context, input and result.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {

    private final Context appContext;
    private final WorkerParameters params;

    public ListenableWorker(Context appContext, WorkerParameters params) {
        this.appContext = appContext;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return params.getInputData();
    }

    /** Runs the work on the calling thread (WorkManager's background executor). */
    abstract Result runWork();

    public abstract static class Result {

        private final String name;

        private Result(String name) {
            this.name = name;
        }

        public static Result success() {
            return new Result("SUCCESS") {
            };
        }

        public static Result failure() {
            return new Result("FAILURE") {
            };
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
