/*
 * Builds the concrete fragment_help_wifi_adb binding, which has no variables or expressions. The
 * included toolbar is bound through its own layout (slot 1) and kept as a contained binding, so
 * lifecycle owner, invalidation and pending bindings reach it too.
 */
package com.evbeto.web.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.evbeto.web.R;

public class FragmentHelpWifiAdbBindingImpl extends FragmentHelpWifiAdbBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, slot 1 the included toolbar, slots 2 to 7 the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The first argument is the slot of the view that holds the include, here the root. The
        // three arrays run in parallel, giving common_toolbar slot 1 and its layout resource.
        sIncludes.setIncludes(0,
            new String[] {"common_toolbar"},
            new int[] {1},
            new int[] {R.layout.common_toolbar});
        sViewsWithIds = new SparseIntArray();
        // Ids start at slot 2 because slot 1 holds the included toolbar binding.
        sViewsWithIds.put(R.id.btnSetupDPCApp, 2);
        sViewsWithIds.put(R.id.ivLiveAppQR, 3);
        sViewsWithIds.put(R.id.ivStep1, 4);
        sViewsWithIds.put(R.id.ivStep2, 5);
        sViewsWithIds.put(R.id.ivStep3, 6);
        sViewsWithIds.put(R.id.ivStep4, 7);
    }

    public FragmentHelpWifiAdbBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root, the toolbar binding and the six views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentHelpWifiAdbBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            , (CommonToolbarBinding) bindings[1]
            );
        ((View) bindings[0]).setTag(null);
        // Registers this binding as the toolbar's container, so a rebind the toolbar asks for runs
        // through this binding, and executeBindings reaches it.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The toolbar is marked dirty before this binding's rebind is requested, so
        // executeBindingsOn finds work to do in it.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending while this binding's flag is set, or, once that flag is cleared, while the
        // toolbar still has bindings to run.
        return toolbar.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar gets the same owner, so its observers follow the same lifecycle as this
        // binding's.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // This binding's own flags are cleared first, then the toolbar's pending bindings run;
        // nothing is set on this layout's own views.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
