package com.torrara.argoconnect.kyla.definition;

/**
 * Common base for extension descriptors; the name is a display tag.
 */
public interface NamedTlsExtension {

    /**
     * Obtains the user tag representing this extension.
     *
     * @return A custom name.
     */
    String getName();
}
