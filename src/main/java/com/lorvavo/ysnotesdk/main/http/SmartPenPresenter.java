/*
 * Static request builders over the YsNoteHttpUtils singleton. Each one joins a path to the host
 * and sends a JSON body. login stores four keys in the shared preferences. Later calls read the
 * user key from the preferences, and YsNoteHttpUtils adds the stored token, so login must succeed
 * first. The asynchronous calls answer on the main thread through OnYsRequestListener. The Sync
 * calls block the calling thread and return null on any failure, so they must run off the main
 * thread.
 */
package com.lorvavo.ysnotesdk.main.http;

import com.lorvavo.ysnotesdk.engine.OnOpenYsNoteListen;
import com.lorvavo.ysnotesdk.main.bean.NoteBookBean;
import com.lorvavo.ysnotesdk.main.bean.NoteInfoBean;
import com.lorvavo.ysnotesdk.main.bean.NoteListBean;
import com.lorvavo.ysnotesdk.main.bean.ReqOutToken;
import com.lorvavo.ysnotesdk.main.bean.YsNoteBaseBean;
import com.lorvavo.ysnotesdk.main.callback.OnYsRequestListener;
import com.lorvavo.ysnotesdk.main.http.param.AddNoteParam;
import com.lorvavo.ysnotesdk.main.http.param.NoteListParam;
import com.lorvavo.ysnotesdk.main.http.param.UpdateNoteParam;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.lorvavo.ysnotesdk.oss.utlis.GsonUtils;

import java.util.Collections;

/**
 * Client of the note server (SmartPenModuleConfig.Http.HOST_URL): login, notebooks and notes.
 */
public class SmartPenPresenter {
    /**
     * Paths relative to the host; url() joins them with no separator, so any slash between host
     * and path must come from HOST_URL.
     */
    static final String LOGIN = "smartpen/login";
    static final String BOOK_LIST = "smartpen/book/list";
    static final String NOTE_LIST = "smartpen/note/list";
    static final String NOTE_ADD = "smartpen/note/add";
    static final String NOTE_UPDATE = "smartpen/note/update";
    static final String NOTE_INFO = "smartpen/note/info";
    static final String NOTE_DELETE = "smartpen/note/delete";

    /** Login answer: the user's keys, kept in the settings for the later calls. */
    static class LoginBean {
        boolean success;
        String description;
        Data data;

        static class Data {
            String user_fkcode;
            String token;
            String school_fkcode;
            String fk_code;
        }
    }

    private static String url(String path) {
        return SmartPenModuleConfig.Http.HOST_URL + path;
    }

    /**
     * Builds the body {"note_fkcode": noteId} that both the note info and the delete call send.
     */
    private static String noteId(String noteId) {
        return GsonUtils.getInstance().toJson(Collections.singletonMap("note_fkcode", noteId));
    }

    /**
     * Logs the account in and stores the keys it is given; the listener hears the result on the main thread.
     */
    public static void login(String accountCode, final OnOpenYsNoteListen listen) {
        // Only the account code is sent.
        ReqOutToken req = new ReqOutToken();
        req.setAccount_code(accountCode);
        // The type argument 0 is only echoed back to onSuccessAndUpdateUI and is not read here.
        YsNoteHttpUtils.getInstance().post(url(LOGIN), GsonUtils.getInstance().toJson(req), 0, new OnYsRequestListener<LoginBean>() {
            @Override
            public void onShowLoading() {
            }

            @Override
            public void onHideLoading() {
            }

            @Override
            public void onSuccessAndUpdateUI(int type, LoginBean bean) {
                // Keys are written only when the server reports success and sends data; a failed
                // login leaves any earlier stored keys in place.
                if (bean.success && bean.data != null) {
                    YsSharePreferenceHelper prefs = YsSharePreferenceHelper.getInstance();
                    prefs.setStringValue(SmartPenModuleConfig.SharePreference.USER_FK_CODE, bean.data.user_fkcode);
                    prefs.setStringValue(SmartPenModuleConfig.SharePreference.TOKEN, bean.data.token);
                    prefs.setStringValue(SmartPenModuleConfig.SharePreference.SCHOOL_FK_CODE, bean.data.school_fkcode);
                    prefs.setStringValue(SmartPenModuleConfig.SharePreference.FK_CODE, bean.data.fk_code);
                }
                // The result is true only under the same condition as the save above; the server's
                // description is passed on either way.
                listen.onOpenYsNoteStatus(bean.success && bean.data != null, bean.description);
            }

            @Override
            public void onNoNetwork() {
                listen.onOpenYsNoteStatus(false, "暂无网络");
            }

            @Override
            public void onError(String message) {
                listen.onOpenYsNoteStatus(false, message);
            }
        });
    }

    public static void getNoteBookList(OnYsRequestListener<NoteBookBean> listener) {
        // The user key stored by the last successful login.
        String user = YsSharePreferenceHelper.getInstance().getStringValue(SmartPenModuleConfig.SharePreference.USER_FK_CODE);
        YsNoteHttpUtils.getInstance().post(url(BOOK_LIST),
                GsonUtils.getInstance().toJson(Collections.singletonMap("user_fkcode", user)), 0, listener);
    }

    /**
     * Blocks until the server answers; null when the call or the parse fails.
     */
    public static NoteListBean getNoteListSync(NoteListParam param) {
        return YsNoteHttpUtils.getInstance().postSync(url(NOTE_LIST), GsonUtils.getInstance().toJson(param), NoteListBean.class);
    }

    public static YsNoteBaseBean addNoteSync(AddNoteParam param) {
        return YsNoteHttpUtils.getInstance().postSync(url(NOTE_ADD), GsonUtils.getInstance().toJson(param), YsNoteBaseBean.class);
    }

    public static YsNoteBaseBean updateNoteSync(UpdateNoteParam param) {
        return YsNoteHttpUtils.getInstance().postSync(url(NOTE_UPDATE), GsonUtils.getInstance().toJson(param), YsNoteBaseBean.class);
    }

    public static void getNoteInfo(String noteId, OnYsRequestListener<NoteInfoBean> listener) {
        YsNoteHttpUtils.getInstance().post(url(NOTE_INFO), noteId(noteId), 0, listener);
    }

    public static void deleteNote(String noteId, OnYsRequestListener<YsNoteBaseBean> listener) {
        YsNoteHttpUtils.getInstance().post(url(NOTE_DELETE), noteId(noteId), 0, listener);
    }
}
