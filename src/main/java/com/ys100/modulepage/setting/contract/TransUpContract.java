/*
 * Defines the upload transfer list, which works like the download one except that a single-item
 * update carries only the new UploadInfo and no list position.
 */
package com.ys100.modulepage.setting.contract;

import android.content.Context;

import com.ys100.modulelib.baseview.IBasePresenter;
import com.ys100.modulelib.baseview.IBaseView;
import com.ys100.modulepage.adapter.bean.BaseInfo;
import com.ys100.modulepage.adapter.bean.UploadInfo;

import java.util.List;

public interface TransUpContract {

    interface TransUpPresenter extends IBasePresenter<TransUpContract.View> {
        void init(Context context);
    }

    interface View extends IBaseView {
        void showUpload(List<BaseInfo> listUp);

        void refreshUpList();

        void refreshUploading(UploadInfo newUploadInfo);
    }
}
