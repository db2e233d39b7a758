/*
 * Inflates a fixed header layout into this LinearLayout, wires six TextViews to one shared click
 * handler, and turns a tap on any of them into a fixed code string for an AreaHeaderClickListener.
 * Construction inflates and binds the views. The listener can be set at any time, and taps before
 * that are ignored.
 */
package com.ys100.modulelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys100.modulelib.R;

public class SelectAreaHeader extends LinearLayout implements View.OnClickListener{

    private TextView tvZgdl;
    private TextView tvZgdw;
    private TextView tvZgxg;
    private TextView tvZgam;
    private TextView tvRb;
    private TextView tvMg;
    private AreaHeaderClickListener listener;


    public SelectAreaHeader(Context context) {
        this(context, null);
    }

    public SelectAreaHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectAreaHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this header, so the
     * lookups below search it. Each of the six TextViews must exist in the layout, or the
     * setOnClickListener calls fail with a NullPointerException.
     */
    private void initView(){
        View view = inflate(getContext(), R.layout.modulelib_pop_select_header, this);
        tvZgdl = (TextView) view.findViewById(R.id.tv_zgdl);
        tvZgdw = (TextView) view.findViewById(R.id.tv_zgdw);
        tvZgxg = (TextView) view.findViewById(R.id.tv_zgxg);
        tvZgam = (TextView) view.findViewById(R.id.tv_zgam);
        tvRb = (TextView) view.findViewById(R.id.tv_rb);
        tvMg = (TextView) view.findViewById(R.id.tv_mg);

        tvZgdl.setOnClickListener(this);
        tvZgdw.setOnClickListener(this);
        tvZgxg.setOnClickListener(this);
        tvZgam.setOnClickListener(this);
        tvRb.setOnClickListener(this);
        tvMg.setOnClickListener(this);
    }

    public void setListener(AreaHeaderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the tapped view by comparing ids, so the six ids in the layout must be distinct. For
     * example, tapping tvRb passes "81" and tapping tvMg passes "1". A click from any other view
     * reports nothing.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(listener==null)return;

        if(vid==tvZgdl.getId()){
            listener.onAreaClick("86");
        }else if(vid==tvZgdw.getId()){
            listener.onAreaClick("886");
        }else if(vid==tvZgxg.getId()){
            listener.onAreaClick("852");
        }else if(vid==tvZgam.getId()){
            listener.onAreaClick("853");
        }else if(vid==tvRb.getId()){
            listener.onAreaClick("81");
        }else if(vid==tvMg.getId()){
            listener.onAreaClick("1");
        }
    }

    public interface AreaHeaderClickListener{
        void onAreaClick(String code);
    }
}
