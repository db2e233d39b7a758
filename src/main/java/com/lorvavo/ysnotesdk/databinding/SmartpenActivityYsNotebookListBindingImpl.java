/*
 * Binds a smartpen_activity_ys_notebook_list tree. mapBindings fills nine slots: the tool bar's
 * binding comes from the include table, and seven views are matched by id. The constructor clears
 * the root's lookup tag, adopts the tool bar binding as a child, stores the binding on the root,
 * and calls invalidateAll, which dirties both. Each scheduled pass clears this binding's flag and
 * then runs the tool bar's pending bindings, so the tool bar is refreshed together with this
 * screen.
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
 * smartpen_activity_ys_notebook_list: no variables and no expressions, so one dirty bit is all the binding tracks (and the included bindings are rebound with it).
 */
public class SmartpenActivityYsNotebookListBindingImpl extends SmartpenActivityYsNotebookListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The array has nine slots: 0 is the root, 1 the tool bar binding, and 2 to 8 the views
        // matched by id below. The include is a direct child of the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[] {"smartpen_include_tool_bar"},
            new int[] {1},
            new int[] {R.layout.smartpen_include_tool_bar});
        sViewsWithIds = new SparseIntArray();
        // Each put maps a view id to the slot where its reference is stored; these slots must line
        // up with the casts in the private constructor, or a view is cast to the wrong class.
        sViewsWithIds.put(R.id.rlView, 2);
        sViewsWithIds.put(R.id.btnAdd, 3);
        sViewsWithIds.put(R.id.rlOffline, 4);
        sViewsWithIds.put(R.id.btnSyncOffline, 5);
        sViewsWithIds.put(R.id.btnSyncOfflineClose, 6);
        sViewsWithIds.put(R.id.llNotData, 7);
        sViewsWithIds.put(R.id.imgJt, 8);
    }

    public SmartpenActivityYsNotebookListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SmartpenActivityYsNotebookListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SmartpenIncludeToolBarBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            );
        // Clears the tags mapBindings used to find the views.
        ((View) bindings[0]).setTag(null);
        // Parents the tool bar binding to this one, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // Marks the tool bar dirty as well; otherwise executeBindingsOn would find nothing to run
        // for it.
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the tool bar also makes this binding report pending work.
        if (toolBar.hasPendingBindings()) {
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
            mDirtyFlags = 0;
        }
        // Runs the tool bar's bindings after this binding's own pass, which has nothing to update.
        executeBindingsOn(toolBar);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to the one bit in use,
     * and executeBindings clears it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
