package com.torrara.argovpn.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;

import com.torrara.argovpn.viewmodel.FalconSharedViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A view binding and a data binding inflate their layouts and find their views; the data binding
 * follows its view model's LiveData both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    @Test
    public void viewBindingFindsItsViewsAndNamesAMissingOne() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ItemAboutBinding binding = ItemAboutBinding.inflate(LayoutInflater.from(activity), null, false);
        assertSame(binding.getRoot(), binding.titleText.getParent());
        assertSame(binding.getRoot(), binding.iconImage.getParent());

        try {
            ItemAboutBinding.bind(new LinearLayout(activity));
            fail("a layout without the binding's views must not bind");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/icon_image"));
        }
    }

    @Test
    public void dataBindingFollowsItsViewModel() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FragmentFalconNetworkBinding binding =
                FragmentFalconNetworkBinding.inflate(LayoutInflater.from(activity), null, false);
        assertTrue(binding instanceof FragmentFalconNetworkBindingImpl);
        activity.setContentView(binding.getRoot());
        FalconSharedViewModel viewModel = new FalconSharedViewModel();
        binding.setLifecycleOwner(activity);
        binding.setViewModel(viewModel);
        shadowOf(Looper.getMainLooper()).idle();

        // LiveData -> views, on the next rebind.
        viewModel.serverError.setValue("no such domain");
        viewModel.fetchState.setValue(FalconSharedViewModel.FalconFetchState.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no such domain", String.valueOf(binding.inputLayout.getError()));
        assertEquals(View.VISIBLE, binding.listView.getVisibility());
        assertEquals(View.GONE, binding.containerLayout.getVisibility());

        // View -> LiveData (two-way text).
        binding.inputField.setText("falcon.example");
        assertEquals("falcon.example", viewModel.falconDomain.getValue());
    }
}
