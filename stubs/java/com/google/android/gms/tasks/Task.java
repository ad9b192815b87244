// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): the result of an operation;
// the stand-ins only hand out tasks that are already complete.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();
}
