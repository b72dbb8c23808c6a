/*
 * Checks ErrorMessageProvider.getErrorMessage, which turns an integer error code into an
 * AppErrorMessage with a title, a message text and an ErrorType. One test pins the kind for sample
 * codes, one checks that sampled codes carry non-empty text, and one checks that codes outside the
 * known ranges throw IllegalArgumentException.
 */
package com.torrara.argovpn.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.model.AppErrorMessage.ErrorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Error codes as the state service carries them, turned into the message and its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessageProviderTest {

    @Test
    public void codesPickTheirKind() {
        // The kind can change from one code to the next within a hundred: 102 is general, while
        // 104, 110, 111 and 113 each have their own kind.
        assertEquals(ErrorType.GENERAL_ERROR, ErrorMessageProvider.getErrorMessage(102).type);
        assertEquals(ErrorType.INVALID_PROXY_ERROR, ErrorMessageProvider.getErrorMessage(104).type);
        assertEquals(ErrorType.DEVICE_TIME_ERROR, ErrorMessageProvider.getErrorMessage(110).type);
        assertEquals(ErrorType.UPDATE_REQUIRED_ERROR, ErrorMessageProvider.getErrorMessage(111).type);
        assertEquals(ErrorType.VPN_PERMISSION_ERROR, ErrorMessageProvider.getErrorMessage(113).type);
        assertEquals(ErrorType.BRIDGE_ERROR, ErrorMessageProvider.getErrorMessage(201).type);
        assertEquals(ErrorType.FALCON_ERROR, ErrorMessageProvider.getErrorMessage(300).type);
        assertEquals(ErrorType.AUTH_ERROR, ErrorMessageProvider.getErrorMessage(401).type);
        assertEquals(ErrorType.UNEXPECTED_ERROR, ErrorMessageProvider.getErrorMessage(608).type);
    }

    @Test
    public void everyMessageHasText() {
        int[] codes = {100, 114, 200, 205, 300, 303, 400, 406, 500, 600, 612};
        for (int code : codes) {
            AppErrorMessage message = ErrorMessageProvider.getErrorMessage(code);
            assertFalse(String.valueOf(code), message.title.isEmpty());
            assertFalse(String.valueOf(code), message.message.isEmpty());
        }
        // 201 and 203 must have different texts, so the text depends on the exact code and not
        // only on its hundred.
        assertNotEquals(ErrorMessageProvider.getErrorMessage(201).message, ErrorMessageProvider.getErrorMessage(203).message);
    }

    @Test
    public void unknownCodeIsRefused() {
        // 199 lies between the accepted codes 114 and 200, and 700 lies past 612, so both fall
        // into gaps and must throw instead of getting a default message.
        assertThrows(IllegalArgumentException.class, () -> ErrorMessageProvider.getErrorMessage(199));
        assertThrows(IllegalArgumentException.class, () -> ErrorMessageProvider.getErrorMessage(700));
    }
}
