/*
 * Shows four input slots from a fixed layout and lets a caller highlight them by index, where
 * highlighting only flips each TextView's selected flag.
 */
package com.ys100.modulelock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ys100.modulelock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框的布局
 * **/
public class EditOfKeyBoardView extends RelativeLayout {
    private List<TextView> textViews;
    private Context context;

    public EditOfKeyBoardView(Context context) {
        this(context,null);
    }

    public EditOfKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.modulelock_edit_view,this);
        initView(view);
    }

    private void initView(View view) {
        // The order of the list fixes the position numbers, so tv_1 is 0 and tv_4 is 3. select and
        // unSelect accept only 0 to 3 and throw IndexOutOfBoundsException for anything else.
        textViews = new ArrayList<>();
        textViews.add(view.findViewById(R.id.tv_1));
        textViews.add(view.findViewById(R.id.tv_2));
        textViews.add(view.findViewById(R.id.tv_3));
        textViews.add(view.findViewById(R.id.tv_4));
    }

    public void select(int position) {
        textViews.get(position).setSelected(true);
    }

    public void unSelect(int position) {
        textViews.get(position).setSelected(false);
    }

    public void unSelectAll() {
        for (TextView view:textViews) {
            view.setSelected(false);
        }
    }






}
