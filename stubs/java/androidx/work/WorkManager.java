// Stand-in for AndroidX WorkManager (androidx.work): runs each enqueued worker's doWork() once, in order,
// on one background thread, with the request's input data. Nothing is persisted or retried.
package androidx.work;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkManager {

    private static WorkManager instance;

    private final Context appContext;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WorkManager-worker");
        thread.setDaemon(true);
        return thread;
    });

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new WorkManager(app != null ? app : context);
        }
        return instance;
    }

    public void enqueue(WorkRequest request) {
        executor.execute(() -> run(request));
    }

    private void run(WorkRequest request) {
        try {
            ListenableWorker worker = request.getWorkerClass()
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(appContext, new WorkerParameters(request.getInputData()));
            ListenableWorker.Result result = worker.runWork();
            System.out.println("WorkManager: " + request.getWorkerClass().getName() + " " + request.getId() + " -> " + result);
        } catch (Throwable e) {
            System.out.println("WorkManager: " + request.getWorkerClass().getName() + " " + request.getId() + " -> FAILURE (" + e + ")");
            e.printStackTrace();
        }
    }
}
