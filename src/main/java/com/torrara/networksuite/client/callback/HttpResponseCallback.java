/*
 * Receives the outcome of an HTTP request: a WebResponseResult on success, or the IOException
 * paired with a WebFailureAnalyzer failure reason.
 */
package com.torrara.networksuite.client.callback;

import androidx.annotation.NonNull;

import com.torrara.networksuite.client.analysis.WebFailureAnalyzer;
import com.torrara.networksuite.client.model.WebResponseResult;

import java.io.IOException;

public interface HttpResponseCallback {
    void onSuccess(@NonNull WebResponseResult result);
    void onFailure(@NonNull IOException e, @NonNull WebFailureAnalyzer.FailureReason reason);
}
