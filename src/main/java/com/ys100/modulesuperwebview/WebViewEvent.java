/*
 * Holds string constants naming events passed between native code and page scripts; only the
 * string values matter to code comparing them, and several values differ in spelling from their
 * constant names.
 */
package com.ys100.modulesuperwebview;

public class WebViewEvent {
  // 响应js请求的预览相关
  public static final String EVENT_INITPREVIEW = "CallNativePreviewInit";
  /**
   * The Preview2 variants carry a 2 inside the value, so they are separate events from the plain
   * preview ones.
   */
  public static final String EVENT_INITPRE2VIEW = "CallNativePreview2Init";
  /**
   * The Coordination variant extends the Preview2 init value rather than the plain one.
   */
  public static final String EVENT_CALLNATIVEPREVIEW2INITFORCOORDINATION = "CallNativePreview2InitForCoordination";
  public static final String EVENT_CHANGENATIVEPREVIEWPAGE = "changeNativePreviewPage";
  public static final String EVENT_SHOWPREVIEWPAGE = "showPreviewPage";
  /**
   * Named as responses, but the values are the ChangePage calls, CallNativePreviewChangePage and
   * its Preview2 counterpart.
   */
  public static final String EVENT_RESPONSEPREVIEWURL = "CallNativePreviewChangePage";
  public static final String EVENT_RESPONSEPREVIEW2URL = "CallNativePreview2ChangePage";
  public static final String EVENT_CALLNATIVEPREVIEWSHOWERROR = "CallNativePreviewShowError";
  public static final String EVENT_CALLNATIVEPREVIEW2SHOWERROR = "CallNativePreview2ShowError";

  //json缓存
  public static final String EVENT_WRITEPREVIEWCACHEURL = "writePreviewCacheUrl";
  /**
   * writePreviewCacheUrl and readPreviewCacheUrl are the two directions of the JSON cache, and
   * readPreviewCacheUrlComplete is a third, separate name.
   */
  public static final String EVENT_READPREVIEWCACHEURL = "readPreviewCacheUrl";
  public static final String EVENT_READPREVIEWCACHEURLCOMPLETE = "readPreviewCacheUrlComplete";

  //刷新数据
  public static final String EVENT_REFRESH_DATA = "refleshData";
  //注册登录
  public static final String EVENT_LOGIN = "login";
  //用户登录
  public static final String EVENT_LOGIN_API = "login_api";
  //协同预览，原生向h5 发送显示预览的url
  public static final String EVENT_SETCOORDINATIONURL = "setCoordinationUrl";
  public static final String EVENT_DELETEFILE = "deleteFile";
  //下载
  public static final String EVENT_DOWNLOAD = "download";

  //打开url
  public static final String EVENT_OPENURL = "openURL";

  //后退和前进
  public static final String EVENT_FORWARDANDGOBACK = "forwardAndGoback";
  //后退指定的层级
  public static final String EVENT_GOBACKLEVEL = "gobackLevel";
  public static final String EVENT_NEWCOORDINATIONPREV = "newCoordinationPrev";
  public static final String EVENT_COVER_TAB_BAR = "coverTabBar";
  public static final String EVENT_HIDE_TAB_BAR = "hideTabBar";
  /**
   * Connectivity events use the plain values online and offline.
   */
  public static final String EVENT_NET_ON_CONN = "online";
  public static final String EVENT_NET_NOT_CONN = "offline";
  //自定义刷新
  public static final String EVENT_COMMONREFRESH = "commonRefresh";
  /**
   * commonChange sits beside commonRefresh but is its own event value.
   */
  public static final String EVENT_COMMONCHANGE = "commonChange";
  //回到登录页面
  public static final String EVENT_BACK_LOGIN = "backLogin";
  //用户同意协议
  public static final String EVENT_USERARGREERULE = "UserArgreeRule";
  //用户拒绝协议
  public static final String EVENT_USERREFUSERULE = "UserRefuseRule";
  //提示原生弹出协议
  public static final String EVENT_CALLRULEALERT = "CallRuleAlert";
  //页面重绘
  public static final String EVENT_PAGE_REDRAW = "pageRedraw";
  //需要登录
  public static final String EVENT_NEED_LOGIN = "NEED_LOGIN";
  //绑定手机号码成功
  public static final String EVENT_BINDPHONESUCEESS = "bindPhoneSuceess";
  public static final String EVENT_UP_DATA_CHANGE = "upDataChange";
  // 组织机构切换
  public static final String EVENT_ORG_CHANGE = "orgChange";
  // 用户数据切换
  public static final String EVENT_USER_DATA_CHANGE = "userDataChange";
  public static final String EVENT_USER_DATA_REF = "userDataRef";
  public static final String EVENT_CLOSE_MOVE_WIN = "closeMoveWin";
  // 剪贴板内容
  public static final String EVENT_GET_CLIP_DATA = "GetClipData";
  /**
   * GetClipData and RecieveClipData start with capitals, unlike most values in this class.
   */
  public static final String EVENT_RECIEVE_CLIP_DATA = "RecieveClipData";
  /**
   * The values here differ from the constant names: EVENT_TO_UPLOAD is updateImageOrVideo and
   * EVENT_TO_VIDEO is cellVideoPlay.
   */
  public static final String EVENT_TO_UPLOAD = "updateImageOrVideo";
  public static final String EVENT_TO_VIDEO = "cellVideoPlay";
  public static final String EVENT_TO_COPYLINK = "copyLink";
  public static final String EVENT_THIRD_PARTY_SHARE = "ThirdPartyShare";
  public static final String EVENT_TRANSFER_LIST = "transferList";

  /**
   * page_ready uses an underscore, and the NATIVE_ prefixed names below use the same string form
   * as the EVENT_ ones.
   */
  public static final String EVENT_PAGE_READY = "page_ready";
  public static final String NATIVE_OPEN_WIN = "openWin";
  /**
   * closeWin and closeWindow are different values, so they are two distinct events.
   */
  public static final String NATIVE_CLOSE_WIN = "closeWin";
  public static final String NATIVE_CLOSE_WINDOW = "closeWindow";
  public static final String EVENT_COVER_STATUS_BAR = "coverStatusBar";
  /**
   * EVENT_MSG_UPDATE_DATA and EVENT_MESSAGE_UPDATA_DATA hold the same value, messageUpdateData, so
   * either constant names one event.
   */
  public static final String EVENT_MSG_UPDATE_DATA = "messageUpdateData";
  public static final String EVENT_MESSAGE_UPDATA_DATA = "messageUpdateData";
  public static final String EVENT_CHANGEPREVIEWFILEANDIMAGE = "changePreviewFileAndImage";
  // 修改预览页面上传下载数字
  public static final String EVENT_CHANGEUPLOADANDDOWNLOADNUMM = "changeUploadAndDownloadNumm";
  //更新压缩包
  public static final String EVENT_ZIP_FILE_CHANGE = "zipFileChange";
  //检测网络代理
  public static final String EVENT_CHECK_NET_PROXY = "checkNetProxy";
}
