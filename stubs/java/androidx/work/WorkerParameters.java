// Stand-in for AndroidX WorkManager (androidx.work): what a worker is created with (its input data).
package androidx.work;

public final class WorkerParameters {

    private final Data inputData;

    WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }

    Data getInputData() {
        return inputData;
    }
}
