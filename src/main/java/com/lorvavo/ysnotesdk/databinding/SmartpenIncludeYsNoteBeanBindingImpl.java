/*
 * Concrete binding for smartpen_include_ys_note_bean. The constructor finds the layout's views by
 * id, hands them to the abstract parent and marks the binding dirty. The layout declares no
 * variables or observed fields, so executeBindings has nothing to write and only clears the dirty
 * flag. Pending bindings therefore exist only between an invalidateAll and the next execution.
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
 * smartpen_include_ys_note_bean: no variables and no expressions, so one dirty bit is all the binding tracks.
 */
public class SmartpenIncludeYsNoteBeanBindingImpl extends SmartpenIncludeYsNoteBeanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root view,
        // so the eight ids take slots 1 to 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root, 1);
        sViewsWithIds.put(R.id.layout0, 2);
        sViewsWithIds.put(R.id.imgHead, 3);
        sViewsWithIds.put(R.id.tvNameTop, 4);
        sViewsWithIds.put(R.id.layout1, 5);
        sViewsWithIds.put(R.id.tvName, 6);
        sViewsWithIds.put(R.id.tvDate, 7);
        sViewsWithIds.put(R.id.imgNext, 8);
    }

    public SmartpenIncludeYsNoteBeanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: the root plus the eight id-mapped views. sIncludes is null because
        // the layout includes no other binding layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SmartpenIncludeYsNoteBeanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count. No observable fields are tracked, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            );
        // Clears the tags mapBindings used to find the views.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and asks for a rebind, so executeBindings runs once after
        // construction.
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

    /**
     * Starts with every bit set. invalidateAll in the constructor then narrows it to 0x1, the only
     * bit this binding uses.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
