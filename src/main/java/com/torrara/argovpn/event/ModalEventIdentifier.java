/*
 * Immutable key made of a dialog tag and an event type; equals and hashCode both use the two
 * strings, so identifiers built from equal strings match as map or set keys.
 */
package com.torrara.argovpn.event;

public class ModalEventIdentifier {

    public final String dialogTag;
    public final String eventType;

    public ModalEventIdentifier(String dialogTag, String eventType) {
        this.dialogTag = dialogTag;
        this.eventType = eventType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModalEventIdentifier that = (ModalEventIdentifier) o;
        // Both fields must be non-null, because equals and hashCode call methods on them directly.
        return dialogTag.equals(that.dialogTag) && eventType.equals(that.eventType);
    }

    @Override
    public int hashCode() {
        int result = dialogTag.hashCode();
        result = 31 * result + eventType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ModalEventIdentifier{" + "dialogTag='" + dialogTag + '\'' + ", eventType='" + eventType + '\'' + '}';
    }
}
