package com.torrara.argoconnect.kyla.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

/**
 * A custom ClientHello for the core: cipher suite codes and the ordered extension list.
 * KylaUtils serializes it with KylaGson and passes it on as "$" + Base64(JSON).
 */
public class KylaHelloSpec {

    @Expose
    @SerializedName("CipherSuites")
    private final List<Integer> cipherSuites;

    @Expose
    @SerializedName("Extensions")
    private final LinkedList<UtlsExtension> extensions;

    public KylaHelloSpec(List<Integer> cipherSuites, LinkedList<UtlsExtension> extensions) {
        this.cipherSuites = cipherSuites;
        this.extensions = extensions;
    }
}
