package com.torrara.argoconnect.kyla.definition;

/**
 * Named extension whose payload is an integer code.
 */
public interface IntegerBasedTlsExtension extends NamedTlsExtension {

    /**
     * Obtains the integer data representing this extension.
     *
     * @return An integer value.
     */
    int getValue();
}
