/*
 * Dialog fragment that shows a bundled agreement page in a WebView. currentPosition picks both the
 * title and the asset page, and it can be set before or after the views exist. Confirm reports the
 * position shown to the listener and then closes the dialog.
 */
package com.ys100.modulepage.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ys100.modulelib.dialog.BaseDialogFragment;
import com.ys100.modulepage.R;

/**
 * Shows one of the two agreements bundled with the app: page 0 the user agreement, page 1 the
 * privacy agreement. The button closes it.
 */
public class ProtocolDialog extends BaseDialogFragment {

    /**
     * PAGES and TITLES are parallel arrays indexed by currentPosition, so they must keep the same
     * order and length.
     */
    private static final String[] PAGES = {"userAgreement.html", "secrecyAgreement.html"};
    private static final int[] TITLES = {R.string.modulepage_user_agreement, R.string.modulepage_privacy_agreement};

    private OnDialogActionListener mListener;
    private int currentPosition;
    private TextView tvTitle;
    private WebView webView;
    private View confirm;

    public interface OnDialogActionListener {
        void onActionConfirm(Object data);

        void onActionCancel(Object data);
    }

    public static ProtocolDialog newInstance(Bundle bundle, OnDialogActionListener listener) {
        ProtocolDialog dialog = new ProtocolDialog();
        dialog.setArguments(bundle);
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog window is built, or the style has no
        // effect.
        setStyle(STYLE_NORMAL, R.style.modulepage_CommonDialogStyle_dialog);
    }

    public void setCurrentPosition(int position) {
        // Any value other than 1 becomes 0, which keeps the array index in range. For example, 5
        // shows the user agreement.
        currentPosition = position == 1 ? 1 : 0;
        // Before initView, webView is null, so only the position is stored and initView shows the
        // page later.
        if (webView != null) showPage();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.modulepage_dialog_protocol;
    }

    @Override
    protected void initView(View root) {
        tvTitle = findViewById(root, R.id.protocol_title);
        webView = findViewById(root, R.id.protocol_web);
        confirm = findViewById(root, R.id.protocol_confirm);
        // The views are found first because showPage uses tvTitle and webView directly.
        showPage();
    }

    private void showPage() {
        tvTitle.setText(TITLES[currentPosition]);
        webView.loadUrl("file:///android_asset/" + PAGES[currentPosition]);
    }

    @Override
    protected void setListener() {
        confirm.setOnClickListener(v -> {
            // currentPosition is passed as the Object data, boxed to Integer, before the dialog
            // closes.
            if (mListener != null) mListener.onActionConfirm(currentPosition);
            dismiss();
        });
    }
}
