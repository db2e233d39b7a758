/*
 * Connects an inflated item_ys_note_bean view tree to its binding object. The constructor uses
 * mapBindings to find each view, clears the lookup tags, adopts the binding of the included
 * smartpen_include_ys_note_bean layout as a child, and schedules a first pass. invalidateAll,
 * hasPendingBindings and executeBindings each pass through to that child, so rebinding this item
 * also rebinds the included layout.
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
 * item_ys_note_bean: no variables and no expressions, so one dirty bit is all the binding tracks (and the included bindings are rebound with it).
 */
public class ItemYsNoteBeanBindingImpl extends ItemYsNoteBeanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The array has four slots: 0 is the root, 1 the swipe layout, 2 the included binding and
        // 3 the right menu. setIncludes says the include sits inside the view at slot 1 and that
        // its binding is stored in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(1, new String[] {"smartpen_include_ys_note_bean"},
            new int[] {2},
            new int[] {R.layout.smartpen_include_ys_note_bean});
        sViewsWithIds = new SparseIntArray();
        // rightMenu is found by its id rather than by a tag, and lands in slot 3.
        sViewsWithIds.put(R.id.rightMenu, 3);
    }

    public ItemYsNoteBeanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemYsNoteBeanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.mcxtzhang.swipemenulib.SwipeMenuLayout) bindings[1]
            , (SmartpenIncludeYsNoteBeanBinding) bindings[2]
            , (android.view.View) bindings[3]
            );
        // Clears the tags mapBindings used to find the views.
        ((View) bindings[0]).setTag(null);
        // The swipe layout also carried a lookup tag, so it is cleared the same way as the root's.
        this.swipeLayout.setTag(null);
        // Makes inItem a child of this binding, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.inItem);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the single bit so the scheduled pass has work to do and hasPendingBindings
            // reports true.
            mDirtyFlags = 0x1L;
        }
        // Marks the include dirty as well; otherwise executeBindingsOn would find nothing to run
        // for it.
        inItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending work for this item.
        if (inItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing, because the layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings right after this binding's own pass, which has
        // nothing to update.
        executeBindingsOn(inItem);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to the one bit in use,
     * and executeBindings resets it to 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
