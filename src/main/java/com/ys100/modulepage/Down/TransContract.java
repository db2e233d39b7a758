/*
 * Defines the presenter/view contract for a transfer screen. The presenter is initialized with a
 * Context. The view shows the upload list and the download lists, with finished and in-progress
 * downloads passed separately, and refreshes each list when asked.
 */
package com.ys100.modulepage.Down;

import android.content.Context;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;
import com.ys100.modulepage.adapter.bean.BaseInfo;

import java.util.List;

public interface TransContract {
    interface TransmissionPresenter extends IBasePresenter<View>{
        void init(Context context);
    }

    interface View extends IBaseView {
        void showUpload(List<BaseInfo> UPList);

        void showDownloadRv();

        void showDownload(List<BaseInfo> downList, List<BaseInfo> downingList);

        void refreshUploading();

        void refreshUpList();

        void refreshDownloading();

        void refreshDownList();
    }
}
