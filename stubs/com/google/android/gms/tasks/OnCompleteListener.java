package com.google.android.gms.tasks;

/** Stand-in for Play services tasks (not served here): told when a task finishes. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
