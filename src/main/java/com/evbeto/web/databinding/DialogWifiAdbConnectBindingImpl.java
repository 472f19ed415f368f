/*
 * Builds the concrete dialog_wifi_adb_connect binding, which has no variables or expressions, so
 * executing bindings only clears the dirty flags. Slot 0 holds the root; every view with an id
 * gets the slot of its place in the alphabetical field list of DialogWifiAdbConnectBinding.
 */
package com.evbeto.web.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evbeto.web.R;
import com.evbeto.web.wifiadb.ScannerOverlayView;

/**
 * The binding has no variables and observes no fields, so every rebind only clears mDirtyFlags.
 * The real work is done once, in the constructor: mapBindings finds each view, and the casts hand
 * them to DialogWifiAdbConnectBinding.
 */
public class DialogWifiAdbConnectBindingImpl extends DialogWifiAdbConnectBinding {

    /**
     * Null because the layout has no include tags, so mapBindings reserves no included-layout
     * slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Each slot number must match the
        // index cast in the private constructor: for example, previewView goes to slot 5 and is
        // read back as the PreviewView at bindings[5].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnCancel, 1);
        sViewsWithIds.put(R.id.btnPair, 2);
        sViewsWithIds.put(R.id.btnStartScanner, 3);
        sViewsWithIds.put(R.id.ivWifiAdbHint, 4);
        sViewsWithIds.put(R.id.previewView, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.scannerContainer, 7);
        sViewsWithIds.put(R.id.scannerOverlay, 8);
        sViewsWithIds.put(R.id.tilIPAddress, 9);
        sViewsWithIds.put(R.id.tilPairingCode, 10);
        sViewsWithIds.put(R.id.tilPairingPort, 11);
        sViewsWithIds.put(R.id.tilPort, 12);
        sViewsWithIds.put(R.id.tvHint1, 13);
        sViewsWithIds.put(R.id.tvHint2, 14);
        sViewsWithIds.put(R.id.tvHint3, 15);
        sViewsWithIds.put(R.id.tvHint4, 16);
        sViewsWithIds.put(R.id.tvIPAddress, 17);
        sViewsWithIds.put(R.id.tvPairingCode, 18);
        sViewsWithIds.put(R.id.tvPairingPort, 19);
        sViewsWithIds.put(R.id.tvPort, 20);
        sViewsWithIds.put(R.id.tvScanStatus, 21);
        sViewsWithIds.put(R.id.tvScannerHint, 22);
        sViewsWithIds.put(R.id.tvScannerIntro, 23);
        sViewsWithIds.put(R.id.tvTitle, 24);
    }

    public DialogWifiAdbConnectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills an array of 25 slots: slot 0 for
        // the root and slots 1 to 24 for the ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private DialogWifiAdbConnectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields; there are none, which fits onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[1]
            , (Button) bindings[2]
            , (Button) bindings[3]
            , (ImageView) bindings[4]
            , (PreviewView) bindings[5]
            , (ConstraintLayout) bindings[6]
            , (FrameLayout) bindings[7]
            , (ScannerOverlayView) bindings[8]
            , (TextInputLayout) bindings[9]
            , (TextInputLayout) bindings[10]
            , (TextInputLayout) bindings[11]
            , (TextInputLayout) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextInputEditText) bindings[17]
            , (TextInputEditText) bindings[18]
            , (TextInputEditText) bindings[19]
            , (TextInputEditText) bindings[20]
            , (TextView) bindings[21]
            , (TextView) bindings[22]
            , (TextView) bindings[23]
            , (TextView) bindings[24]
            );
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding, so a later lookup of the binding for that view returns
        // this instance instead of binding again.
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind; executeBindings then only resets the
        // flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag stands for the whole binding. hasPendingBindings reports true for any
                // non-zero value until executeBindings resets it to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both the id and the value and reports true for each, since the layout declares
        // no variables.
        return true;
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
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
