/*
 * Collects a six-entry code. Each piece of text typed into a SecurityEditText is captured, the
 * field is cleared at once, and the text is stored in the codes list, which six TextViews mirror.
 * The text watcher appends entries and the SecurityEditText delete-key callback removes the last
 * one. After each change, showCode redraws the boxes and callback notifies the OnInputListener.
 */
package com.ys100.modulelib.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ys100.modulelib.R;

import java.util.ArrayList;
import java.util.List;

public class VerifyEdit extends RelativeLayout{

    private TextView tvCode0, tvCode1, tvCode2, tvCode3, tvCode4, tvCode5;
    private SecurityEditText etCode;
    private Context context;

    private OnInputListener onInputListener;

    /**
     * Holds the entered pieces in order, at most six. Each entry is the field's whole text at that
     * moment: usually one character, more if several arrive at once. getPhoneCode concatenates
     * them.
     */
    private List<String> codes = new ArrayList<>();

    public VerifyEdit(Context context) {
        this(context, null);
    }

    public VerifyEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Fetched before initView so showSoftInput can use it later.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(LayoutInflater.from(context).inflate(R.layout.modulelib_view_verify,this));

    }

    private void initView(View view){
        tvCode0 = view.findViewById(R.id.verify_0);
        tvCode1 = view.findViewById(R.id.verify_1);
        tvCode2 = view.findViewById(R.id.verify_2);
        tvCode3 = view.findViewById(R.id.verify_3);
        tvCode4 = view.findViewById(R.id.verify_4);
        tvCode5 = view.findViewById(R.id.verify_5);
        etCode = view.findViewById(R.id.et_code);
        initEvent();
    }

    private void initEvent(){
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.i("VerifyEdit", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("VerifyEdit", "afterTextChanged");
                // Clearing the field runs this watcher again with empty text, which this length
                // check skips, so each piece is stored only once.
                if(editable!=null&&editable.length()>0){
                    etCode.setText("");
                    // Input arriving after six entries is still cleared from the field but is
                    // discarded.
                    if(codes.size()>=6)return;
                    codes.add(editable.toString());
                    showCode();
                }
            }
        });
        etCode.setDelKeyEventListener(new SecurityEditText.OnDelKeyEventListener() {
            @Override
            public void onDeleteClick() {
                // Delete on an empty list does nothing.
                if(codes.size()<=0) return;
                codes.remove(codes.size()-1);
                showCode();
            }
        });
    }

    /**
     * Slots beyond the list size are set to empty. With three entries, boxes 0–2 show them and
     * boxes 3–5 are blank.
     */
    private void showCode(){
        String code0 = "";
        String code1 = "";
        String code2 = "";
        String code3 = "";
        String code4 = "";
        String code5 = "";
        if(codes.size()>=1){
            code0 = codes.get(0);
        }
        if(codes.size()>=2){
            code1 = codes.get(1);
        }
        if(codes.size()>=3){
            code2 = codes.get(2);
        }
        if(codes.size()>=4){
            code3 = codes.get(3);
        }
        if(codes.size()>=5){
            code4 = codes.get(4);
        }
        if(codes.size()>=6){
            code5 = codes.get(5);
        }

        tvCode0.setText(code0);
        tvCode1.setText(code1);
        tvCode2.setText(code2);
        tvCode3.setText(code3);
        tvCode4.setText(code4);
        tvCode5.setText(code5);
        callback();
    }

    /**
     * Runs after every add and every delete. It calls onSuccess with the joined code exactly when
     * six entries are held, and onInput otherwise, including after a delete from six down to five.
     */
    private void callback(){
        if(onInputListener ==null)return;
        if(codes.size()==6){
            onInputListener.onSuccess(getPhoneCode());
        }else {
            onInputListener.onInput();
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    private InputMethodManager imm;
    /**
     * Posts the request on the edit field's queue with a 200 ms delay. Does nothing if the service
     * or the field is missing.
     */
    public void showSoftInput(){
        if(imm!=null&&etCode!=null){
            etCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(etCode, 0);
                }
            },200);
        }
    }

    public String getPhoneCode(){
        StringBuilder stringBuilder = new StringBuilder();
        for(String s:codes){
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }

    public interface OnInputListener{
        void onSuccess(String phoneCode);
        void onInput();
    }

}
