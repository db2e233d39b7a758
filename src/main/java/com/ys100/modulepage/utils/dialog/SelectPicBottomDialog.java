/*
 * A bottom popup that gets images either from the camera or from the album and hands them to a
 * completion listener. Each action first shows PermissionUtils' explanatory dialog. Only after its
 * positive callback does it request the permissions through PermissionX, and only on a full grant
 * does it open PictureSelector configured from the SelectType. On a result, the popup dismisses
 * itself, setValuePath fills in any missing compress paths, and the listener receives the list.
 * The album's multi-select limit comes from maxSelect, which showPopupWindowWithSelect sets before
 * showing.
 */
package com.ys100.modulepage.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.ys100.modulelib.dialog.PermissionDialog;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulepage.R;
import com.ys100.modulepage.utils.GlideEngineSelector;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

 public class SelectPicBottomDialog extends BasePopupWindow {
     /**
      * NO_CROP picks one album image without cropping, WITH_CROP picks one and crops it to
      * 300x300, and MUT_SELECT picks up to maxSelect without cropping. For the camera, only
      * WITH_CROP crops.
      */
     public enum SelectType{
         NO_CROP, WITH_CROP, MUT_SELECT
     }
 
     private Context context;
     SelectType type;
     SelectCompleteListener completeListener;
     public SelectPicBottomDialog(FragmentActivity context, SelectType type, SelectCompleteListener completeListener) {
         super(context);
         this.context = context;
         this.completeListener = completeListener;
         this.type = type;
         initView(context);
     }
 
     private void initView(final FragmentActivity activity) {
         setPopupGravity(Gravity.BOTTOM);
         // Clears the default background; the dimmed backdrop comes from the semi-transparent
         // black set below.
         setBackground(0);
         setWidth(activity.getResources().getDisplayMetrics().widthPixels);
         // Tapping outside closes the popup, and those touches are not passed on to the views
         // underneath. Back press also closes it.
         setOutSideDismiss(true);
         setOutSideTouchable(false);
         setBackPressEnable(true);
         setBackgroundColor(Color.parseColor("#aa000000"));
         TextView tvCapture = (TextView) findViewById(R.id.tv_capture_pop_select_pic);
         TextView tvFromAlbum = (TextView) findViewById(R.id.tv_from_album_pop_select_pic);
         TextView tvCancel = (TextView) findViewById(R.id.tv_cancel_pop_select_pic);
         tvCapture.setOnClickListener(v -> {
             // The explanatory dialog comes first, and the system request is made only after the
             // user agrees to it.
             PermissionUtils.getPermissionDialog(activity, 11, "selectPic", PermissionUtils.STORAGE_AND_CAMERA, new PermissionDialog.OnPositiveListener() {
                 @Override
                 public void onPositive(boolean allNoAskAgain) {
                     PermissionX.init(activity)
                             .permissions(PermissionUtils.STORAGE_AND_CAMERA)
                             .onForwardToSettings((scope, deniedList) -> {
                                 PermissionUtils.showDialogCamera(activity, "读写或拍照权限没有开启将");
                             })
                             .request((allGranted, grantedList, deniedList) -> {
                                 // If any permission is denied, nothing opens and the popup stays
                                 // visible.
                                 if (allGranted) {
                                     // Crop is set twice on this builder; the later isEnableCrop
                                     // call decides, so capturing crops only for WITH_CROP.
                                     PictureSelector
                                             .create(activity)
                                             .openCamera(PictureMimeType.ofImage())
                                             .isCompress(true)
                                             .cropImageWideHigh(300, 300)
                                             .isEnableCrop(true)
                                             .imageEngine(GlideEngineSelector.createGlideEngine())
                                             .minimumCompressSize(100)// 小于100kb的图片不压缩
                                             .isEnableCrop(type != SelectType.MUT_SELECT && type != SelectType.NO_CROP)
                                             .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                 @Override
                                                 public void onResult(List<LocalMedia> result) {
                                                     // Dismissing first means the listener runs with the
                                                     // popup already closed, and the listener may show
                                                     // other UI.
                                                     dismiss();
                                                     setValuePath(result);
                                                     completeListener.onSelectComplete(result);
                                                 }
 
                                                 @Override
                                                 public void onCancel() {
                                                     // Cancelling the picker leaves the popup open so the
                                                     // user can choose again.
                                                     return;
                                                 }
                                             });
                                 }
                             });
                 }
             });
         });
         tvFromAlbum.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 PermissionUtils.getPermissionDialog(activity, 10, "selectPic", PermissionUtils.PERMISSIONS, new PermissionDialog.OnPositiveListener() {
                     @Override
                     public void onPositive(boolean allNoAskAgain) {
                         PermissionX
                                 .init(activity)
                                 .permissions(PermissionUtils.PERMISSIONS)
                                 .onForwardToSettings((scope, deniedList) -> {
                                     PermissionUtils.showDialog(activity,"读写权限没有开启将");
                                 })
                                 .request((allGranted, grantedList, deniedList) -> {
                                     if (allGranted) {
                                         // Exactly one of the three branches matches the type,
                                         // since the enum has only these three values.
                                         if (type == SelectType.MUT_SELECT) {
                                             // maxSelect is read at the moment of the click, so it
                                             // reflects the last showPopupWindowWithSelect call,
                                             // or 9 by default.
                                             PictureSelector
                                                     .create(activity)
                                                     .openGallery(PictureMimeType.ofImage())
                                                     .isEnableCrop(false)
                                                     .isCompress(true)
                                                     .imageEngine(GlideEngineSelector.createGlideEngine())
                                                     .maxSelectNum(maxSelect)
                                                     .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                     .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                         @Override
                                                         public void onResult(List<LocalMedia> result) {
                                                             dismiss();
                                                             setValuePath(result);
                                                             completeListener.onSelectComplete(result);
                                                         }
 
                                                         @Override
                                                         public void onCancel() {
                                                             return;
                                                         }
                                                     });
                                         } else if (type == SelectType.NO_CROP) {
                                             // Single image, no crop; compression still applies
                                             // above the 100 KB threshold.
                                             PictureSelector
                                                     .create(activity)
                                                     .openGallery(PictureMimeType.ofImage())
                                                     .isEnableCrop(false)
                                                     .isCompress(true)
                                                     .imageEngine(GlideEngineSelector.createGlideEngine())
                                                     .maxSelectNum(1)
                                                     .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                     .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                         @Override
                                                         public void onResult(List<LocalMedia> result) {
                                                             dismiss();
                                                             setValuePath(result);
                                                             completeListener.onSelectComplete(result);
                                                         }
 
                                                         @Override
                                                         public void onCancel() {
                                                             return;
                                                         }
                                                     });
                                         } else if (type == SelectType.WITH_CROP) {
                                             // Single image, cropped to a 300x300 target before
                                             // the result returns.
                                             PictureSelector
                                                     .create(activity)
                                                     .openGallery(PictureMimeType.ofImage())
                                                     .isEnableCrop(true)
                                                     .cropImageWideHigh(300, 300)
                                                     .isCompress(true)
                                                     .imageEngine(GlideEngineSelector.createGlideEngine())
                                                     .maxSelectNum(1)
                                                     .minimumCompressSize(100)// 小于100kb的图片不压缩
                                                     .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                         @Override
                                                         public void onResult(List<LocalMedia> result) {
                                                             dismiss();
                                                             setValuePath(result);
                                                             completeListener.onSelectComplete(result);
                                                         }
 
                                                         @Override
                                                         public void onCancel() {
                                                             return;
                                                         }
                                                     });
                                         }
                                     }
                                 });
                     }
                 });
 
             }
         });
         tvCancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 dismiss();
             }
         });
     }
 
     /**
      * Changes the list in place before it reaches the listener. Any item with an empty compress
      * path, for example when compression was skipped, gets its original path copied in, so
      * callers can always read getCompressPath. An empty list passes through unchanged.
      */
     final void setValuePath(List<LocalMedia> result){
         for(LocalMedia info : result){
             if(TextUtils.isEmpty(info.getCompressPath()))
                 info.setCompressPath(info.getPath());
         }
     }
     @Override
     public View onCreateContentView() {
         // BasePopupWindow calls this to build the content, and the findViewById calls in initView
         // look up views inside this layout.
         View v = createPopupById(R.layout.pop_select_pic);
 
         return v;
     }
 
     /**
      * Used only by the MUT_SELECT album branch; the camera and single-pick modes ignore it.
      */
     int maxSelect = 9;
 
     /**
      * Sets the limit before showing, e.g. passing 3 caps the album multi-select at three images.
      * Showing the popup any other way keeps the previous or default limit.
      */
     public void showPopupWindowWithSelect(int i){
         this.setMaxSelect(i);
         super.showPopupWindow();
     }
     private void setMaxSelect(int maxSelect){
         this.maxSelect = maxSelect;
     }
 
 
     public interface SelectCompleteListener {
         public void onSelectComplete(List<LocalMedia> path);
     }
 }
