/*
 * Drives the bridge screen of MainActivity through AppScreens, which starts the app with the state
 * service bound and selects the bridge tab. Test blocks come from blockSignedElsewhere. It builds
 * a real ECDSA signature over a small payload and wraps it in the framed, deflated, Base64 format
 * the screen parses, so the screen gets past parsing and reaches its signature check. The tests
 * cover the error dialogs and that the bridge saved in UserPref only changes on a confirmed
 * removal. They also check that the QR sheet's image decodes back to the saved block, and the info
 * sheet and two link buttons.
 */
package com.torrara.argovpn.bridgefalcon;

import static com.torrara.argovpn.bridgefalcon.AppScreens.NO;
import static com.torrara.argovpn.bridgefalcon.AppScreens.YES;
import static com.torrara.argovpn.bridgefalcon.AppScreens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.InfoBottomSheetFragment;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.QrCodeBottomSheetFragment;
import com.torrara.argovpn.ui.fragment.main.BridgeFragment;
import com.torrara.argovpn.utility.ErrorMessageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Collections;
import java.util.zip.Deflater;

/**
 * The bridge screen, opened from the app's start through the bottom navigation. No block the code
 * accepts can be made here: the signature is checked with the project's ECC public key, whose private
 * key the project doesn't have. A block signed with another key is the closest honest case.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeScreenTest {

    /** A version 1 block whose payload carries a well-formed ECDSA signature from a key of this test. */
    private static String blockSignedElsewhere() throws Exception {
        // The payload is the Base64 of a small JSON object, and that Base64 text, not the decoded
        // JSON, is what gets signed below.
        String payload = Base64.getEncoder().encodeToString("{\"serverIp\":\"127.0.0.1\",\"port\":8443}".getBytes(StandardCharsets.UTF_8));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // secp256r1 with SHA256withECDSA gives a well-formed signature, so the block is refused
        // for its key and not for its format.
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(keys.getPrivate());
        signer.update(payload.getBytes(StandardCharsets.UTF_8));
        // The outer JSON carries version 1, the signed payload and the Base64 signature.
        String json = "{\"version\":1,\"payload\":\"" + payload + "\",\"signature\":\""
                + Base64.getEncoder().encodeToString(signer.sign()) + "\"}";
        // Deflater with its defaults writes zlib-wrapped output.
        Deflater deflater = new Deflater();
        deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // deflate returns how many bytes it put into the 256-byte buffer, and the loop runs until
        // finish has flushed everything.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // The compressed bytes are Base64-encoded and framed by the BEGIN and END lines the screen
        // looks for.
        return "-----BEGIN ARGO VPN BRIDGE BLOCK-----\n" + Base64.getEncoder().encodeToString(out.toByteArray())
                + "\n-----END ARGO VPN BRIDGE BLOCK-----";
    }

    private static BridgeFragment bridgeScreen(MainActivity activity) {
        // The bridge tab's fragment sits in the main container once AppScreens.open has selected
        // it.
        return (BridgeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragmentContainerView);
    }

    private static String shownError(BridgeFragment screen) {
        // Error dialogs live in the screen's child fragment manager under this tag.
        DialogFragment dialog = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("bridge_error_dialog");
        String text = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
        // Dismissed at once so the next lookup under the same tag finds only the dialog raised by
        // the next step.
        dialog.dismissNow();
        return text;
    }

    @Test
    public void malformedAndBadlySignedBlocksAreRefusedWithTheirErrors() throws Exception {
        // Nothing is saved yet, so the screen starts in save mode.
        BridgeFragment screen = bridgeScreen(AppScreens.open(R.id.bridge));

        // Correct framing around a body that isn't a valid block is refused with error 200.
        screen.binding.textInput.setText("-----BEGIN ARGO VPN BRIDGE BLOCK-----\nnot a bridge\n-----END ARGO VPN BRIDGE BLOCK-----");
        screen.binding.primaryButton.performClick();
        AppScreens.idle();
        assertEquals(ErrorMessageProvider.getErrorMessage(200).message, shownError(screen));

        // A well-formed block signed with this test's key is refused with error 205, a different
        // message.
        screen.binding.textInput.setText(blockSignedElsewhere());
        screen.binding.primaryButton.performClick();
        AppScreens.idle();
        assertEquals(ErrorMessageProvider.getErrorMessage(205).message, shownError(screen));
        // If the two codes shared a message, the test couldn't tell the two failures apart.
        assertNotEquals(ErrorMessageProvider.getErrorMessage(200).message, ErrorMessageProvider.getErrorMessage(205).message);

        // Neither block was kept, so the bridge stays empty and the button stays in save mode.
        assertEquals("", UserPref.getInstance().getBridge());
        assertEquals("save", screen.binding.primaryButton.getTag());
    }

    @Test
    public void savedBridgeIsRemovedOnlyAfterConfirm() throws Exception {
        String block = blockSignedElsewhere();
        // Saved before the screen opens, so it starts in remove mode with the first button shown.
        UserPref.getInstance().setBridge(block);
        MainActivity activity = AppScreens.open(R.id.bridge);
        BridgeFragment screen = bridgeScreen(activity);
        assertEquals("remove", screen.binding.primaryButton.getTag());
        assertEquals(View.VISIBLE, screen.binding.firstButton.getVisibility());
        FragmentManager manager = activity.getSupportFragmentManager();

        screen.binding.primaryButton.performClick();
        AppScreens.idle();
        // Declining the question leaves both the bridge and the mode unchanged.
        press(manager, "bridge_remove_question", NO);
        assertEquals(block, UserPref.getInstance().getBridge());
        assertEquals("remove", screen.binding.primaryButton.getTag());

        screen.binding.primaryButton.performClick();
        AppScreens.idle();
        // Confirming clears the bridge to empty, returns to save mode, hides the first button and
        // shows the removal toast.
        press(manager, "bridge_remove_question", YES);
        assertEquals("", UserPref.getInstance().getBridge());
        assertEquals("save", screen.binding.primaryButton.getTag());
        assertEquals(View.GONE, screen.binding.firstButton.getVisibility());
        assertEquals("The bridge was removed.", ShadowToast.getTextOfLatestToast());
    }

    /** Sharing checks the signature again, so a block the project's key didn't sign is refused, not shared. */
    @Test
    public void shareRefusesAnUnverifiedBlock() throws Exception {
        // The saved block carries the test's signature, so the re-check on sharing fails.
        UserPref.getInstance().setBridge(blockSignedElsewhere());
        MainActivity activity = AppScreens.open(R.id.bridge);
        BridgeFragment screen = bridgeScreen(activity);

        screen.binding.firstButton.performClick();
        AppScreens.idle();

        // No activity was started, so no share intent left the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(ErrorMessageProvider.getErrorMessage(205).message, shownError(screen));
    }

    @Test
    public void qrSheetDrawsACodeThatDecodesToTheBlock() throws Exception {
        String block = blockSignedElsewhere();
        UserPref.getInstance().setBridge(block);
        BridgeFragment screen = bridgeScreen(AppScreens.open(R.id.bridge));

        // The fourth button opens the QR bottom sheet in the screen's child fragment manager.
        screen.binding.fourthButton.performClick();
        AppScreens.idle();

        QrCodeBottomSheetFragment sheet = (QrCodeBottomSheetFragment) screen.getChildFragmentManager().findFragmentByTag("bridge_qr_code");
        // The message is looked up by a raw resource id, so this check follows the ids generated
        // for this build.
        assertEquals(screen.getString(2131820608), sheet.binding.messageText.getText().toString());
        Drawable code = sheet.binding.qrCodeImage.getDrawable();
        // Identity check: the image view shows the very drawable the view model published.
        assertTrue(code == sheet.viewModel.qrCodeLiveData.getValue());
        // drawn on its own layer (its light modules erase), then over the sheet's white, as the image view shows it
        int side = 600;
        Bitmap layer = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        code.setBounds(0, 0, side, side);
        code.draw(new Canvas(layer));
        Bitmap shown = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(layer, 0f, 0f, null);
        int[] pixels = new int[side * side];
        // ARGB pixels row by row, the form RGBLuminanceSource takes.
        shown.getPixels(pixels, 0, side, 0, 0, side, side);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(side, side, pixels)));
        // TRY_HARDER makes the reader search more thoroughly. The decoded text must equal the
        // whole framed block, line breaks included.
        assertEquals(block, new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, true)).getText());
    }

    @Test
    public void infoSheetAndTheTwoLinksOpen() {
        MainActivity activity = AppScreens.open(R.id.bridge);
        BridgeFragment screen = bridgeScreen(activity);

        // The menu item tap_target_bridge opens the info sheet in the activity's fragment manager,
        // under the tag looked up next.
        shadowOf(activity).clickMenuItem(R.id.tap_target_bridge);
        AppScreens.idle();
        InfoBottomSheetFragment info = (InfoBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("bridge_info_fragment");
        assertEquals(activity.getString(R.string.bridge_tip_title), info.getArguments().getString("title"));
        assertTrue(info.getDialog().isShowing());

        // getNextStartedActivity hands out each started intent once, so reading it right after
        // each click pairs each intent with its button.
        screen.binding.thirdButton.performClick();
        Intent first = shadowOf(activity).getNextStartedActivity();
        screen.binding.secondButton.performClick();
        Intent second = shadowOf(activity).getNextStartedActivity();
        // The third button opens an ACTION_VIEW intent, and the two data strings show which link
        // each button opens.
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("https://bridge.app.example", first.getDataString());
        assertEquals("https://t.me/example_app_bot", second.getDataString());
    }
}
