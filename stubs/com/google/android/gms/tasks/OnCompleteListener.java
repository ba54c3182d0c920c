/*
 * Stand-in for Google Play services' tasks (served only with the Google services stood in for
 * here): only the members that the project calls.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
