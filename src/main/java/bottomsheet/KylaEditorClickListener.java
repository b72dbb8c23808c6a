/*
 * Handles the two buttons of the Kyla editor sheet. Action 0 only dismisses it. Any other action
 * collects the value of every modified adapter item, hands that list to the sheet's selection
 * listener and then dismisses.
 */
package bottomsheet;

import android.view.View;

import androidx.core.util.Consumer;

import com.torrara.argovpn.model.KylaEditItem;
import com.torrara.argovpn.ui.adapter.KylaEditorAdapter;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.KylaEditorBottomSheet;
import com.torrara.argovpn.ui.fragment.kyla.KylaExtensionsFragment;
import com.torrara.argovpn.ui.fragment.kyla.KylaItemsSelectedListener;

import java.util.ArrayList;

public final class KylaEditorClickListener implements View.OnClickListener {

	public final int action;
	public final KylaEditorBottomSheet sheet;

	public KylaEditorClickListener(final KylaEditorBottomSheet sheet, final int action) {
		this.action = action;
		this.sheet = sheet;
	}

	@Override
	public void onClick(View view) {
		switch(action) {
			case 0: sheet.dismiss(); break;
			default: {
				KylaEditorBottomSheet sheet = this.sheet;
				KylaItemsSelectedListener listener = sheet.itemsListener;
				// With no listener set, the edits are dropped and the sheet still closes.
				if(listener != null) {
					KylaEditorAdapter adapter = sheet.adapter;
					// Values stay in adapter order; an empty list is still delivered when nothing
					// was modified.
					ArrayList slugs = new ArrayList<>();
					for(KylaEditItem item: (ArrayList<KylaEditItem>) adapter.items) {
						if(item.modified) {
							slugs.add(item.value);
						}
					}
					Consumer callback = listener.consumer;
					KylaExtensionsFragment extensionsFragment = listener.fragment;
					callback.accept(slugs);
					// The owning fragment refreshes for the listener's index right after the
					// callback.
					extensionsFragment.adapter.notifyItemChanged(listener.index);
				}
				sheet.dismiss();
			} break;
		}
	}
	
}
