/*
 * Defines a combined transfer screen. The view receives both the upload and download lists,
 * refreshes either list or its in-progress items without arguments, and can be told to show the
 * download list.
 */
package com.ys100.modulepage.setting.contract;

import android.content.Context;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;
import com.ys100.modulepage.adapter.bean.BaseInfo;

import java.util.List;

public interface TransmissionContract {
    interface TransmissionPresenter extends IBasePresenter<TransmissionContract.View>{
        void init(Context context);
    }

    interface View extends IBaseView{
        void showDownload(List<BaseInfo> listDown);
        void showUpload(List<BaseInfo> listUp);
        void refreshUpList();
        void refreshDownList();
        void refreshDownloading();
        void refreshUploading();
        void showDownloadRv();
    }
}
