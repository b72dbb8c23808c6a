/*
 * Maps layout resource ids to data-binding classes for four fragment layouts. getDataBinder turns
 * the resource id into a local index from 1 to 4 through layoutIds. It then checks the root view's
 * tag string before building the matching binding. collectDependencies adds the androidx base
 * adapters mapper, so its binders are offered too. The two inner lookups map binding variable ids
 * to names and tag strings back to layout ids.
 */
package com.torrara.argovpn;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrara.argovpn.databinding.FragmentBridgeBindingImpl;
import com.torrara.argovpn.databinding.FragmentFalconNetworkBindingImpl;
import com.torrara.argovpn.databinding.FragmentHomeBindingImpl;
import com.torrara.argovpn.databinding.FragmentSplitTunnelingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are R.layout ids and values are the switch indexes 1 to 4. SparseIntArray.get returns 0
     * for an unknown key, so 0 is never used as an index.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(4);

    static {
        layoutIds.put(R.layout.fragment_bridge, 1);
        layoutIds.put(R.layout.fragment_falcon_network, 2);
        layoutIds.put(R.layout.fragment_home, 3);
        layoutIds.put(R.layout.fragment_split_tunneling, 4);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The base adapters mapper is returned as a dependency, so the binders it knows are found
        // alongside these four.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id that is not registered yields 0, skips the whole block and ends at the null
        // return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The root's tag is what identifies the layout variant, so a view with no tag cannot
            // be matched and fails at once.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // Only the variant suffix _0 is accepted. For example, fragment_home with tag
                    // "layout/fragment_home_0" yields FragmentHomeBindingImpl, while any other tag
                    // throws and quotes the received value.
                    if ("layout/fragment_bridge_0".equals(tag)) {
                        return new FragmentBridgeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_bridge is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/fragment_falcon_network_0".equals(tag)) {
                        return new FragmentFalconNetworkBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_falcon_network is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/fragment_split_tunneling_0".equals(tag)) {
                        return new FragmentSplitTunnelingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_split_tunneling is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    public static class InnerBrLookup {
        /**
         * Index to name, using the same numbers as the BR constants, with 0 as _all.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(5);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "activity");
            sKeys.put(2, "homeViewModel");
            sKeys.put(3, "sharedViewModel");
            sKeys.put(4, "viewModel");
        }
    }

    public static class InnerLayoutIdLookup {
        /**
         * Tag string to layout resource id, the reverse direction of the tag checks in
         * getDataBinder.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

        static {
            sKeys.put("layout/fragment_bridge_0", R.layout.fragment_bridge);
            sKeys.put("layout/fragment_falcon_network_0", R.layout.fragment_falcon_network);
            sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
            sKeys.put("layout/fragment_split_tunneling_0", R.layout.fragment_split_tunneling);
        }
    }
}
