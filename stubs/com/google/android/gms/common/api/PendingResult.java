// Stand-in for Google Play services' PendingResult (not served): a result that is handed to its
// callback as soon as both are there. setResult is the stand-in's own, for the stand-in receiver.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private R result;
    private ResultCallback<? super R> callback;

    public void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        if (result != null) {
            callback.onResult(result);
        }
    }

    public void setResult(R result) {
        this.result = result;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
