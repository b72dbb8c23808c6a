package com.torrara.argovpn.ui.fragment.falcon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentFalconRulesBinding;
import com.torrara.argovpn.viewmodel.FalconSharedViewModel;

/**
 * Fragment showing the Falcon rules and collecting the user's consent.
 */
public class FalconRulesFragment extends Fragment {

	public FragmentFalconRulesBinding binding;
	public FalconSharedViewModel sharedViewModel;

	/**
	 * Inflates the layout for the fragment.
	 * @param inflater The LayoutInflater object that can be used to inflate
	 * any views in the fragment,
	 * @param container If non-null, this is the parent view that the fragment's
	 * UI should be attached to. The fragment should not add the view itself,
	 * but this can be used to generate the LayoutParams of the view.
	 * @param savedInstanceState If non-null, this fragment is being re-constructed
	 * from a previous saved state as given here.
	 * @return Return the View for the fragment's UI, or null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are bound by hand; each lookup records its id first, so if one is missing the
		// exception names the exact view.
		View view = inflater.inflate(R.layout.fragment_falcon_rules, container, false);
		// Holds the id of the view being looked up, for the error message
		int id = R.id.button;
		Button firstButton = (Button) ViewBindings.findChildViewById(view, R.id.button);
		if (firstButton != null) {
			id = R.id.button2;
			Button secondButton = (Button) ViewBindings.findChildViewById(view, R.id.button2);
			if (secondButton != null) {
				id = R.id.tv_terms_title;
				TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.tv_terms_title);
				if (titleView != null) {
					NestedScrollView root = (NestedScrollView) view;
					binding = new FragmentFalconRulesBinding(root, firstButton, secondButton, titleView);
					return root;
				}
			}
		}
		// Reached only when one of the three required views is absent from the inflated layout.
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	/**
	 * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned,
	 * but before any saved state has been restored in to the view.
	 * @param view The View returned by onCreateView(LayoutInflater, ViewGroup, Bundle).
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Share the same ViewModel as FalconNetworkFragment
		sharedViewModel = new ViewModelProvider(requireParentFragment()).get(FalconSharedViewModel.class);
		// The title string holds HTML markup and is rendered as styled text.
		binding.titleView.setText(HtmlCompat.fromHtml(getString(R.string.falcon_rules_title), HtmlCompat.FROM_HTML_MODE_LEGACY));
		// Type 0 shows the agreement error and type 1 accepts the terms; the numbers must match
		// FalconRulesClickListener.
		binding.secondaryButton.setOnClickListener(new FalconRulesClickListener(this, 0));
		binding.primaryButton.setOnClickListener(new FalconRulesClickListener(this, 1));
	}

	/**
	 * Called when the fragment view is destroyed. Cleans up view references.
	 */
	@Override
	public void onDestroyView() {
		binding = null;
		super.onDestroyView();
	}
}
