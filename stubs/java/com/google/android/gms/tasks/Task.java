/* Stand-in for Google Play services' Task: a finished result and its completion listeners. */
package com.google.android.gms.tasks;

public abstract class Task<T> {
    public abstract T getResult();

    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
