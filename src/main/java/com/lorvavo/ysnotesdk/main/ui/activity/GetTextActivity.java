/*
 * Sends one page of stored pen strokes to a handwriting recognition service and shows the returned
 * text. initView reads book type, note id and page id from the intent, defaulting to -1 or null,
 * and initData rejects any missing value with a toast and closes. It then fixes an 800-wide output
 * canvas, derives its height from the book type, loads the page's dots on the IO pool, turns them
 * into stroke JSON and posts it to the configured script URL. The response code decides whether
 * the text view shows the recognized text or a failure message.
 */
package com.lorvavo.ysnotesdk.main.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.databinding.SmartpenGetTextActivityBinding;
import com.lorvavo.ysnotesdk.db.DotDbDao;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.base.BaseAttribute;
import com.lorvavo.ysnotesdk.main.base.BaseSmartPenActivity;
import com.lorvavo.ysnotesdk.main.bean.GetTextBean;
import com.lorvavo.ysnotesdk.main.callback.OnYsRequestListener;
import com.lorvavo.ysnotesdk.main.http.YsNoteHttpUtils;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.TransformUtils;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文字识别
 */
public class GetTextActivity extends BaseSmartPenActivity<SmartpenGetTextActivityBinding> {
    private final String url = SmartPenModuleConfig.Http.SCRIPT_URL;
    /**
     * Sent as applicationKey in every request body and replaced with *** wherever the body is
     * logged.
     */
    private final String key = "YOUR_APPLICATION_KEY";
    private int bookType;
    private String noteId;
    private int pageId;
    /**
     * Output canvas size. Each dot is transformed into this space, and the same numbers are sent
     * as viewSizeWidth and viewSizeHeight.
     */
    private int outWidth;
    private int outHeight;

    @Override
    protected void onInitAttribute(BaseAttribute baseAttribute) {
        super.onInitAttribute(baseAttribute);
        baseAttribute.mLayoutId = R.layout.smartpen_get_text_activity;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        setSupportActionBar(mViewBinding.toolBar.toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            mViewBinding.toolBar.toolBar.setNavigationIcon(R.mipmap.smartpen_ic_appbar_back);
            mViewBinding.toolBar.tvToolBarTitle.setTextColor(Color.BLACK);
            mViewBinding.toolBar.tvToolBarTitle.setText("文字识别");
        }
    }

    @Override
    public void initView() {
        super.initView();
        bookType = getIntent().getIntExtra("intent_book_type", -1);
        noteId = getIntent().getStringExtra("intent_note_id");
        pageId = getIntent().getIntExtra("INTENT_PAGE_ID", -1);


    }

    @Override
    public void initData() {
        super.initData();
        // Each check relies on the -1 or null defaults set in initView; the first missing value
        // shows its toast and stops the screen.
        if (bookType == -1) {
            Toast.makeText(GetTextActivity.this, "bookType is null", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (TextUtils.isEmpty(noteId)) {
            Toast.makeText(GetTextActivity.this, "noteId is null", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (pageId == -1) {
            Toast.makeText(GetTextActivity.this, "pageId is null", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        outWidth = 800;
        // TransformUtils derives the height from the book type for the fixed width of 800.
        outHeight = TransformUtils.getInstance().getHeight(bookType, outWidth);
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Loads every dot that belongs to both this note and this page.
                List<DotDb> allNoteDotData =
                        GreenDaoUtils.getInstance().getDaoSession().getDotDbDao().queryBuilder()
                                .where(DotDbDao.Properties.NoteId.eq(noteId),
                                        DotDbDao.Properties.PageID.eq(pageId)).build().list();
                String content = getJsonString(allNoteDotData);
                // The request is started from this IO thread.
                requestService(url, content);
            }
        });

    }

    @Override
    public void initListener() {
        super.initListener();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * Builds the request body: canvas size, key, script type Text, language zh_CN and a penData
     * array of strokes.
     */
    private String getJsonString(List<DotDb> allNoteDotData) {

        JSONObject model = new JSONObject();
        try {
            model.put("viewSizeHeight", outHeight);
            model.put("viewSizeWidth", outWidth);
            model.put("applicationKey", key);
            model.put("scriptType", "Text");
            model.put("languages", "zh_CN");
            JSONArray ustrokes = new JSONArray();
            if (allNoteDotData != null && allNoteDotData.size() > 0) {
                JSONObject jsonObject = null;
                String xs = "";
                String ys = "";
                // Dot type 0 starts a stroke, type 1 adds a point, and type 2 adds the last point
                // and pushes the stroke into penData. Dots before any type 0 are skipped, and
                // other types are ignored. For example, types 0, 1, 2 mapped to (10,20), (11,21),
                // (12,22) give x "10.0,11.0,12.0" and y "20.0,21.0,22.0".
                for (DotDb mPenDot : allNoteDotData) {
                    SmartPenLog.i(TAG, "getJsonString: " + mPenDot.toString());
                    // Maps the stored dot to canvas coordinates for this book type and output
                    // size.
                    float[] point = TransformUtils.getInstance().transform(bookType, mPenDot, outWidth, outHeight);
                    if (mPenDot.getType() == 0) {
                        jsonObject = new JSONObject();
                        xs = "" + point[0];
                        ys = "" + point[1];
                    } else if (jsonObject == null) {
                        continue;
                    } else if (mPenDot.getType() == 1) {
                        xs += "," + point[0];
                        ys += "," + point[1];
                    } else if (mPenDot.getType() == 2) {
                        xs += "," + point[0];
                        ys += "," + point[1];
                        jsonObject.put("x", xs);
                        jsonObject.put("y", ys);

                        // A stroke that is never closed by a type 2 dot is not added to penData.
                        ustrokes.put(jsonObject);
                        xs = "";
                        ys = "";
                    }
                }
            }
            model.put("penData", ustrokes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 日志中隐藏应用密钥
        SmartPenLog.i(TAG, "getJsonString: " + model.toString().replace(key, "***"));

        return model.toString();
    }


    /**
     * Posts the JSON body to url; the listener drives the loading dialog and writes the outcome
     * into tvGetText.
     */
    public void requestService(String url, String apiCallStr) {
        YsNoteHttpUtils.getInstance().post(url, apiCallStr, 0, new OnYsRequestListener<GetTextBean>() {
            @Override
            public void onShowLoading() {
                showDialog();
            }

            @Override
            public void onHideLoading() {
                dismissDialog();
            }

            @Override
            public void onSuccessAndUpdateUI(int code, GetTextBean result) {
                // Only code 0 shows result.getData(); any other code shows the failure text.
                if (result.getCode() == 0) {
                    mViewBinding.tvGetText.setText(result.getData());
                } else {
                    mViewBinding.tvGetText.setText("识别失败");
                }

            }

            @Override
            public void onNoNetwork() {
                mViewBinding.tvGetText.setText("暂无网络");
            }

            @Override
            public void onError(String msg) {
                // The error message is shown exactly as received.
                mViewBinding.tvGetText.setText(msg);
            }
        });

    }


}
