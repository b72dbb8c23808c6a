/*
 * Turns a dialog button click into a view-model event named by the stored message: mode 0 sends
 * "confirm", any other mode sends "cancel".
 */
package app.dialog.listeners;

import android.content.DialogInterface;

import com.torrara.argovpn.ui.fragment.dialog.ArgoDialogFragment;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

	public final int mode;
	public final ArgoDialogFragment fragment;
	public final String message;

	public DialogChoiceListener(final ArgoDialogFragment fragment, final String message, final int mode) {
		this.mode = mode;
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(mode) {
			case 0: {
				ArgoDialogFragment fragment = this.fragment;
				String message = this.message;
				// With no message, no event is sent; the getClass() call only dereferences
				// fragment, so a null fragment still throws here.
				if(message != null) { fragment.viewModel.triggerEvent(message, "confirm"); }
				else { fragment.getClass(); }
			} break;
			default: {
				ArgoDialogFragment fragment = this.fragment;
				String message = this.message;
				if(message != null) { fragment.viewModel.triggerEvent(message, "cancel"); }
				else { fragment.getClass(); }
			} break;
		}
	}
	
}
