/*
 * Syncs one note with the server on a pool thread. The steps are: dump the note's dots from the
 * local database into its location file, zip the note folder as a .ysnote file, upload it, create
 * the note remotely if it was never synced, then update the remote record. The NoteDb passed in is
 * changed and saved along the way: note id, sync flag, update time and extend JSON. The outcome is
 * posted once through the Handler as onComplete(true or false); with a null Handler it is dropped.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.lorvavo.ysnotesdk.db.DotDbDao;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.NoteDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.bean.ExtendBean;
import com.lorvavo.ysnotesdk.main.bean.YsNoteBaseBean;
import com.lorvavo.ysnotesdk.main.callback.OnComplete;
import com.lorvavo.ysnotesdk.main.http.SmartPenPresenter;
import com.lorvavo.ysnotesdk.main.http.param.AddNoteParam;
import com.lorvavo.ysnotesdk.main.http.param.UpdateNoteParam;
import com.lorvavo.ysnotesdk.main.ui.binder.YsNoteBookBean;
import com.lorvavo.ysnotesdk.oss.engine.YsOSSEngine;
import com.lorvavo.ysnotesdk.oss.utlis.GsonUtils;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;
import com.lorvavo.ysnotesdk.oss.utlis.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 类描述：同步笔记数据的工具类
 */
public class UpdateUtils {

	private static final String TAG = UpdateUtils.class.getSimpleName();

	private NoteDb mNoteDb;
	private YsNoteBookBean mYsNoteBookBean;
	private OnComplete onComplete;
	private Handler mHandler;

	public UpdateUtils(NoteDb mNoteDb, YsNoteBookBean mYsNoteBookBean, Handler handler, OnComplete onComplete) {
		this.mNoteDb = mNoteDb;
		this.mYsNoteBookBean = mYsNoteBookBean;
		this.onComplete = onComplete;
		this.mHandler = handler;
	}

	/**
	 * Each call queues a new task; the steps run in order, and each failure path reports false and
	 * returns.
	 */
	public void start() {
		IOThreadPoolExecutor.getInstance()
				.execute(new Runnable() {

					@Override
					public void run() {
						long startTime = System.currentTimeMillis();
						SmartPenLog.d(TAG, "noteId : " + mNoteDb.getNoteId());
						// The dots are fetched by the current note id, before createNote may
						// replace it with the server's id.
						List<DotDb> dotList = GreenDaoUtils.getInstance()
								.getDaoSession()
								.getDotDbDao()
								.queryBuilder()
								.where(DotDbDao.Properties.NoteId.eq(mNoteDb.getNoteId()))
								.list();
						try {
							// A write failure is logged and reported as a failed sync.
							SmartPenWriterUtils.write(mNoteDb.getNoteId(), dotList);
						} catch (IOException e) {
							e.printStackTrace();
							onListen(false);
							return;
						}

						// Example: user u1 and note n1 give <save root>/u1/n1.ysnote, which sits
						// beside the note folder being zipped, not inside it.
						String zippath = SmartPenModuleUtils.getInstance()
								.getUserSavePath() +
								"/" +
								mNoteDb.getNoteId() +
								".ysnote";
						//打包为ysnote格式文件
						ZipUtils.zip(SmartPenModuleUtils.getInstance()
								.getNoteSavePath(mNoteDb.getNoteId()),
								zippath);
						SmartPenLog.d(TAG, "zipPath : " + zippath);

						String cloudeUuid = "";
						// A uuid saved in the extend JSON by an earlier sync is reused; otherwise
						// it stays empty.
						if (!TextUtils.isEmpty(mNoteDb.getExtend())) {
							cloudeUuid = GsonUtils.getInstance()
									.fromJson(mNoteDb.getExtend(), ExtendBean.class)
									.getCloude_uuid();
						}

						String kid = YsOSSEngine.getInstance()
								.uploadAndPushCloudSync(mYsNoteBookBean.getName() + "-" + mNoteDb.getTitle(),
										zippath,
										"0",
										"ysnote",
										cloudeUuid,
										"ysnote",
										"application/zip");
						SmartPenLog.d(TAG, "kid : " + kid);
						String url = "";
						// The upload result is split as "url,uuid"; limit -1 keeps a trailing
						// empty field, so "a," gives url "a" and uuid "". With no comma, url stays
						// empty and cloudeUuid keeps its earlier value.
						if (kid.contains(",")) {
							String[] split = kid.split(",", -1);
							url = split[0];
							cloudeUuid = split[1];
						}

						// With no uuid, or the literal text "null", the stored uuid is cleared and
						// the sync reports failure, so the next attempt starts with an empty uuid.
						if (TextUtils.isEmpty(cloudeUuid) || TextUtils.equals("null", cloudeUuid)) {
							ExtendBean extendBean;
							if (!TextUtils.isEmpty(mNoteDb.getExtend())) {
								extendBean = GsonUtils.getInstance()
										.fromJson(mNoteDb.getExtend(), ExtendBean.class);
								extendBean.setCloude_uuid("");
							} else {
								extendBean = new ExtendBean();
								extendBean.setCloude_uuid("");
							}
							mNoteDb.setExtend(GsonUtils.getInstance()
									.toJson(extendBean));
							GreenDaoUtils.getInstance()
									.getDaoSession()
									.getNoteDbDao()
									.update(mNoteDb);
							onListen(false);
							return;
						}

						if (!mNoteDb.getIsSync()) {
							//未同步的笔记，需要先调用新增笔记接口
							boolean b = createNote();
							if (!b) {
								onListen(false);
								return;
							}
							//解压文件到对应目录
							b = true;
							try {
								// The zip built under the old id is unpacked into the folder for
								// the new id, so the note's files exist under the new id as well.
								ZipUtils.upZipFile(new File(zippath),
										SmartPenModuleUtils.getInstance()
												.getNoteSavePath(mNoteDb.getNoteId()));
							} catch (IOException e) {
								e.printStackTrace();
								b = false;
							}
							if (!b) {
								onListen(false);
								return;
							}
							//更新数据库，替换笔迹id
							for (DotDb dot : dotList) {
								dot.setNoteId(mNoteDb.getNoteId());
							}
							GreenDaoUtils.getInstance()
									.getDaoSession()
									.getDotDbDao()
									.updateInTx(dotList);
							int state = updateNote(url, cloudeUuid);
							if (state != 1) {
								onListen(false);
								return;
							}
						} else {
							//非新增笔记
							int state = updateNote(url, cloudeUuid);
							if (state != 1) {
								// -1 means the server answered with failure; clearing the sync
								// flag makes the next run go through createNote again. A 0 (no
								// answer) leaves the flag unchanged.
								if (state == -1) {
									mNoteDb.setIsSync(false);
									GreenDaoUtils.getInstance()
											.getDaoSession()
											.getNoteDbDao()
											.update(mNoteDb);
								}
								onListen(false);
								return;
							}
						}

						long endTime = System.currentTimeMillis();
						SmartPenLog.d(TAG, "time sub : " + (endTime - startTime));
						onListen(true);
					}
				});
	}

	/**
	 * 向主线程抛出回调方法
	 *
	 * @param b
	 */
	private void onListen(boolean b) {
		// Posting puts the callback on the Handler's thread instead of the pool thread.
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (onComplete != null) {
						onComplete.onComplete(b);
					}
				}
			});
		}
	}

	/**
	 * 新增笔记
	 *
	 * @return
	 */
	private boolean createNote() {
		// Returns true only when the server reports success. The response data is cast to String
		// as the new note id, and the note is marked synced and saved.
		AddNoteParam param = new AddNoteParam();
		param.setBook_fkcode(mYsNoteBookBean.getBookFkcode());
		param.setCode_type(SmartPenModuleConfig.CODE_TYPE_TXT);
		param.setUser_fkcode(YsSharePreferenceHelper.getInstance()
				.getStringValue(SmartPenModuleConfig.SharePreference.USER_FK_CODE));
		param.setNote_title(mNoteDb.getTitle());
		param.setNote_type(mNoteDb.getNoteType());
		YsNoteBaseBean baseBean = SmartPenPresenter.addNoteSync(param);
		if (baseBean != null && baseBean.isSuccess()) {
			mNoteDb.setNoteId((String) baseBean.getData());
			mNoteDb.setIsSync(true);
			GreenDaoUtils.getInstance()
					.getDaoSession()
					.getNoteDbDao()
					.update(mNoteDb);
			return true;
		}
		return false;
	}

	/**
	 * 更新笔记
	 *
	 * @param url
	 * @param cloudeUuid
	 * @return 0-没有访问到服务端，1-更新成功，-1-更新失败
	 */
	private int updateNote(String url, String cloudeUuid) {
		UpdateNoteParam param = new UpdateNoteParam();
		param.setCode_type(mNoteDb.getCodeType());
		param.setData_url(url);
		param.setNote_fkcode(mNoteDb.getNoteId());
		param.setNote_title(mNoteDb.getTitle());
		param.setNote_type(mNoteDb.getNoteType());
		// The uuid returned by the upload is sent in the images field.
		param.setImages(cloudeUuid);
		YsNoteBaseBean baseBean = SmartPenPresenter.updateNoteSync(param);
		if (baseBean != null && baseBean.isSuccess()) {
			//成功同步数据
			mNoteDb.setUpdate(System.currentTimeMillis() / 1000 + 5);
			ExtendBean extendBean;
			if (!TextUtils.isEmpty(mNoteDb.getExtend())) {
				extendBean = GsonUtils.getInstance()
						.fromJson(mNoteDb.getExtend(), ExtendBean.class);
				extendBean.setCloude_uuid(cloudeUuid);
			} else {
				extendBean = new ExtendBean();
				extendBean.setCloude_uuid(cloudeUuid);
			}
			mNoteDb.setExtend(GsonUtils.getInstance()
					.toJson(extendBean));
			GreenDaoUtils.getInstance()
					.getDaoSession()
					.getNoteDbDao()
					.update(mNoteDb);
			return 1;
		} else if (baseBean != null && !baseBean.isSuccess()) {
			//没有同步成功，后台更新失败
			return -1;
		}
		//没有访问到服务器
		return 0;
	}
}
