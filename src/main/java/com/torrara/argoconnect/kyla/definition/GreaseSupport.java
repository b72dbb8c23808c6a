package com.torrara.argoconnect.kyla.definition;

/**
 * Abstract base of TlsCurve and TlsKeyShare; declares no members.
 */
public abstract class GreaseSupport<T> {

    public interface GreaseFactory<T> {

    }
}
