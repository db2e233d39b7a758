/*
 * Connects the smartpen_dialog_devices view tree to its binding. A static table assigns each view
 * id and both included layouts a slot in the array that mapBindings fills, and the private
 * constructor casts each slot into the base class's fields. Dirty state is one long flag guarded
 * by the instance lock. invalidateAll sets the flag and passes the invalidation to both included
 * bindings; hasPendingBindings checks the flag and both children. executeBindings clears the flag
 * and then runs the children's bindings.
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
 * smartpen_dialog_devices: no variables and no expressions, so one dirty bit is all the binding tracks (and the included bindings are rebound with it).
 */
public class SmartpenDialogDevicesBindingImpl extends SmartpenDialogDevicesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twelve slots: slot 0 is the root and slots 1 to 11 hold views or included bindings,
        // matching the count of 12 passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Both includes sit under the root (index 0); the toolbar goes to slot 1 and the
        // connect-result layout to slot 11, and the constructor casts those slots to their binding
        // types.
        sIncludes.setIncludes(0, new String[] {"smartpen_include_tool_bar", "smartpen_include_connect_result"},
            new int[] {1, 11},
            new int[] {R.layout.smartpen_include_tool_bar, R.layout.smartpen_include_connect_result});
        sViewsWithIds = new SparseIntArray();
        // Each id goes to the slot the constructor casts, for example R.id.seek to slot 2 and then
        // to SeekBar; moving a slot here without moving the cast throws a ClassCastException at
        // construction.
        sViewsWithIds.put(R.id.seek, 2);
        sViewsWithIds.put(R.id.tvTip, 3);
        sViewsWithIds.put(R.id.tvTipLabel, 4);
        sViewsWithIds.put(R.id.tvSmallTip, 5);
        sViewsWithIds.put(R.id.gvImage, 6);
        sViewsWithIds.put(R.id.imgPoster, 7);
        sViewsWithIds.put(R.id.llLoading, 8);
        sViewsWithIds.put(R.id.rlDevices, 9);
        sViewsWithIds.put(R.id.btnNext, 10);
    }

    public SmartpenDialogDevicesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private SmartpenDialogDevicesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SmartpenIncludeToolBarBinding) bindings[1]
            , (android.widget.SeekBar) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.Button) bindings[10]
            , (SmartpenIncludeConnectResultBinding) bindings[11]
            );
        // Clears the tags mapBindings used to find the views.
        ((View) bindings[0]).setTag(null);
        // Registers each include as a child binding; this must come after super, which assigns
        // toolBar and inResult.
        setContainedBinding(this.toolBar);
        setContainedBinding(this.inResult);
        setRootTag(root);
        // Narrows the all-ones initial flags to 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // The includes are invalidated along with this binding, so a full refresh also reaches the
        // toolbar and result views.
        toolBar.invalidateAll();
        inResult.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include counts as pending for the whole dialog, even when this
        // binding's own flag is zero.
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        if (inResult.hasPendingBindings()) {
            return true;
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
            // The flag is cleared under the lock before the children run, so an invalidateAll that
            // lands during execution sets it again and stays pending.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolBar);
        executeBindingsOn(inResult);
    }

    /**
     * Starts with all 64 bits set, so the binding reads as pending until the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
