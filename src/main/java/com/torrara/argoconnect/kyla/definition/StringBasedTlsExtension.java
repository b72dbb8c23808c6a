package com.torrara.argoconnect.kyla.definition;

/**
 * Named extension whose payload is a string.
 */
public interface StringBasedTlsExtension extends NamedTlsExtension {

    /**
     * Obtains the string data representing this extension.
     *
     * @return A custom value.
     */
    String getValue();
}
