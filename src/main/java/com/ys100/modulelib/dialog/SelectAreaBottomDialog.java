/*
 * Shows a full-width bottom popup that lists cities loaded from the bundled city.json asset and
 * reports the picked code through SelectCompleteListener. The constructor runs initView after
 * super(context), and initView finds its views with findViewById, so those views must exist in the
 * layout returned by onCreateContentView. initView calls getCity to read and parse the asset. It
 * then feeds the resulting list to the RecyclerView adapter, the IndexBar and the
 * SuspensionDecoration, which share the same list and the same one-row header offset. A tap on the
 * header or on a row forwards a code and dismisses the popup.
 */
package com.ys100.modulelib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ys100.modulelib.R;
import com.ys100.modulelib.indexlib.suspension.SuspensionDecoration;
import com.ys100.modulelib.indexlib.widget.IndexBar;
import com.ys100.modulelib.model.CityBean;
import com.ys100.modulelib.utils.CityCovertPiny;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.SizeUtils;
import com.ys100.modulelib.view.SelectAreaHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SelectAreaBottomDialog extends BasePopupWindow {

    private Context context;
    private SelectCompleteListener completeListener;
    private String area;

    public interface SelectCompleteListener {
        void onSelectComplete(String area);
    }

    public SelectAreaBottomDialog(FragmentActivity context, String area, SelectCompleteListener completeListener) {
        super(context);
        this.context = context;
        this.completeListener = completeListener;
        this.area = area;
        initView(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.modulelib_pop_select_area);
    }

    private void initView(FragmentActivity context) {
        setPopupGravity(Gravity.BOTTOM);
        setBackground(0);
        // Width is the full screen width in pixels, so the sheet spans edge to edge.
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        // Touching outside closes the popup, outside touches are not passed to the views
        // underneath, and the back key also closes it.
        setOutSideDismiss(true);
        setOutSideTouchable(false);
        setBackPressEnable(true);
        // #aa000000 is black at about two-thirds opacity, which dims the screen behind the sheet.
        setBackgroundColor(Color.parseColor("#aa000000"));

        SelectAreaHeader selectAreaHeader = new SelectAreaHeader(context);

        ImageView ivClose = findViewById(R.id.iv_close);
        View viewEmpty = findViewById(R.id.view_empty);
        RecyclerView recyclerView = findViewById(R.id.rc_view);
        IndexBar indexBar = findViewById(R.id.indexBar);

        viewEmpty.setOnClickListener(v -> dismiss(true));

        ivClose.setOnClickListener(v -> dismiss(true));

        // If the asset cannot be read or parsed, city is null and no adapter is set, so the list
        // stays empty while the close controls set up above still work.
        CityBean city = getCity(context);
        if (city != null) {
            // The converted list is the single source for the adapter, the index bar and the
            // decoration, so item positions agree across all three.
            List<CityBean.ListBean> cityList = CityCovertPiny.covertPiny(city.getList());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The index bar is told the data is already sorted, so it builds its letters from the
            // order covertPiny returns and does not sort again.
            indexBar.setNeedRealIndex(true)
                    .setLayoutManager(linearLayoutManager)
                    .setSourceDataAlreadySorted(true);
            // The index bar and the decoration both skip one leading row because the adapter gets
            // SelectAreaHeader as its header view; for example, the third city sits at adapter
            // position 3, not 2.
            indexBar.setHeaderViewCount(1);
            SuspensionDecoration suspensionDecoration = new SuspensionDecoration(context);
            suspensionDecoration.setHeaderViewCount(1);
            suspensionDecoration.setColorTitleFont(Color.parseColor("#999999"));
            // Sizes are converted from sp and dp to pixels here, giving 12sp title text in an 18dp
            // strip.
            suspensionDecoration.setTitleFontSize(SizeUtils.sp2px(12));
            suspensionDecoration.setColorTitleBg(ContextCompat.getColor(context, R.color.modulelib_white));
            suspensionDecoration.setTitleHeight(SizeUtils.dp2px(18));
            suspensionDecoration.setData(cityList);
            indexBar.setSourceData(cityList);
            indexBar.invalidate();
            recyclerView.addItemDecoration(suspensionDecoration);
            SelectAreaAdapter selectAreaAdapter = new SelectAreaAdapter(R.layout.modulelib_pop_select_item, cityList);
            selectAreaAdapter.setHeaderView(selectAreaHeader);
            recyclerView.setAdapter(selectAreaAdapter);

            // The header hands back a code directly, and it is forwarded before the popup closes.
            selectAreaHeader.setListener(code -> {
                if (completeListener != null) {
                    completeListener.onSelectComplete(code);
                }
                dismiss();
            });

            selectAreaAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The row is read back from the adapter's data by position; a null entry skips the
                // callback but still dismisses the popup.
                CityBean.ListBean item = (CityBean.ListBean) adapter.getData().get(position);
                if (item != null) {
                    if (completeListener != null) {
                        completeListener.onSelectComplete(item.getCode());
                    }
                }
                dismiss();
            });
        }
    }

    /**
     * Reads city.json from assets in 4096-byte chunks, decodes the bytes with the platform default
     * charset and parses them with GsonHelper into a CityBean. It returns null when opening or
     * reading fails, because map is only assigned after a full read.
     */
    private CityBean getCity(Context context) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        CityBean map = null;
        try {
            inputStream = context.getAssets().open("city.json");
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            String cityJson = new String(byteArrayOutputStream.toByteArray());
            map = GsonHelper.toObject(cityJson, CityBean.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, so the asset stream is released even when
            // reading throws; a failure while closing is only printed and does not change the
            // returned value.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
