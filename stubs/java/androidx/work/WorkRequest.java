// Stand-in for AndroidX WorkManager (androidx.work): a worker class to run with its input data.
package androidx.work;

import java.util.UUID;

public abstract class WorkRequest {

    private final UUID id = UUID.randomUUID();
    private final Class<? extends ListenableWorker> workerClass;
    private final Data inputData;

    WorkRequest(Class<? extends ListenableWorker> workerClass, Data inputData) {
        this.workerClass = workerClass;
        this.inputData = inputData;
    }

    public UUID getId() {
        return id;
    }

    Class<? extends ListenableWorker> getWorkerClass() {
        return workerClass;
    }

    Data getInputData() {
        return inputData;
    }
}
