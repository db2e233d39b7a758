/*
 * Collects the seventeen identified views of smartpen_dialog_selcet_colors into an eighteen-slot
 * array with mapBindings and passes them in slot order to the base constructor. There are no
 * includes and no expressions, so the only state is the dirty flag. invalidateAll sets it,
 * hasPendingBindings reports it, and executeBindings clears it without touching any view.
 */
package com.lorvavo.ysnotesdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.R;

/**
 * smartpen_dialog_selcet_colors: no variables and no expressions, so one dirty bit is all the binding tracks.
 */
public class SmartpenDialogSelcetColorsBindingImpl extends SmartpenDialogSelcetColorsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids must keep the slot numbers the private constructor casts; renumbering one shifts
        // which field receives which view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view, 1);
        // view takes slot 1, img1 to img8 take 2 to 9, and imgLabel1 to imgLabel8 take 10 to 17;
        // for example, img5 maps to 6 and imgLabel5 to 14.
        sViewsWithIds.put(R.id.img1, 2);
        sViewsWithIds.put(R.id.img2, 3);
        sViewsWithIds.put(R.id.img3, 4);
        sViewsWithIds.put(R.id.img4, 5);
        sViewsWithIds.put(R.id.img5, 6);
        sViewsWithIds.put(R.id.img6, 7);
        sViewsWithIds.put(R.id.img7, 8);
        sViewsWithIds.put(R.id.img8, 9);
        sViewsWithIds.put(R.id.imgLabel1, 10);
        sViewsWithIds.put(R.id.imgLabel2, 11);
        sViewsWithIds.put(R.id.imgLabel3, 12);
        sViewsWithIds.put(R.id.imgLabel4, 13);
        sViewsWithIds.put(R.id.imgLabel5, 14);
        sViewsWithIds.put(R.id.imgLabel6, 15);
        sViewsWithIds.put(R.id.imgLabel7, 16);
        sViewsWithIds.put(R.id.imgLabel8, 17);
    }

    public SmartpenDialogSelcetColorsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: the root at 0 plus the 17 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private SmartpenDialogSelcetColorsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments run through slots 1 to 17 in order, matching the base constructor's parameter
        // list.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            );
        // Clears the tags mapBindings used to find the views.
        ((View) bindings[0]).setTag(null);
        // Tags the root so this binding can be found from the view later.
        setRootTag(root);
        // Narrows the all-ones flags to 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind; no view values are set here.
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits set, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
