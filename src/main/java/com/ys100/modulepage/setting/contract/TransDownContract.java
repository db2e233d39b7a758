/*
 * Defines the download transfer list. The presenter is set up with a Context, and the view
 * receives the full list, refreshes of the whole list, and single-item updates given by list
 * position.
 */
package com.ys100.modulepage.setting.contract;

import android.content.Context;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.DownloadInfo;

import java.util.List;

public interface TransDownContract {

    interface TransDownPresenter extends IBasePresenter<TransDownContract.View> {
        void init(Context context);
    }

    interface View extends IBaseView {
        void showDownload(List<BaseInfo> listDown);

        void refreshDownList();

        void refreshDownloading(int position, DownloadInfo newDownloadInfo);
    }
}
