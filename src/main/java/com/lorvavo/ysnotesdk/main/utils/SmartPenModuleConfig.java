/*
 * Shared constants for the pen module: a static connection flag, Handler message codes, server
 * addresses, preference keys, Intent extra keys and numeric type codes for books, notes, encodings
 * and pen tools. Nothing here computes anything. Other classes read these values; for example,
 * readRecordPath sends the two message codes, and UpdateUtils reads the USER_FK_CODE key and
 * CODE_TYPE_TXT.
 */
package com.lorvavo.ysnotesdk.main.utils;

public class SmartPenModuleConfig {
	/**
	 * 是否连接智能笔
	 */
	public static boolean isConnect = false;

	/**
	 * 在线状态
	 */
	public static final int MESSAGE_ONLINE = 0;
	/**
	 * 离线状态
	 */
	public static final int MESSAGE_OFFLINE = 1;

	/**
	 * The address fields are non-final statics, so any caller can reassign them at run time, and
	 * later readers see the new value.
	 */
	public static class Http {

		/**
		 * 基准地址
		 */
		public static String HOST_URL = "https://api.example/";

		/**
		 * 手写识别地址 (the vendor's recognition service; a setting, so a run can point it elsewhere)
		 */
		public static String SCRIPT_URL = "http://203.0.113.10/script";
	}

	/**
	 * Key names for values kept in shared preferences; UpdateUtils.createNote reads the user code
	 * stored under USER_FK_CODE through YsSharePreferenceHelper.
	 */
	public static class SharePreference {

		/**
		 * 账号编码
		 */
		public static final String ACCOUNT_CODE = "ys_note_account_code";

		/**
		 * 用户fk编码
		 */
		public static final String USER_FK_CODE = "ys_note_user_fk_code";

		/**
		 * token
		 */
		public static final String TOKEN = "ys_note_token";

		/**
		 * 单位fk编码
		 */
		public static final String SCHOOL_FK_CODE = "ys_note_school_fk_code";

		/**
		 * 业务标识
		 */
		public static final String FK_CODE = "ys_note_fk_code";

		/**
		 * 已连接的设备mac
		 */
		public static final String CONNECT_DEVICES_MAC = "ys_note_connect_devices_mac";

		/**
		 * 是否是第一次打开智能笔
		 */
		public static final String SMARTPEN_IS_FIRST_OPEN = "smartpen_is_first_open";

		/**
		 * 智能笔搜索历史
		 */
		public static final String SMARTPEN_SEARCH_HISTORY = "smartpen_search_history_";
	}

	/**
	 * 公用跳转参数
	 */
	public static final String INTENT_BOOK_TYPE = "intent_book_type";
	/**
	 * Extra keys are plain strings, so sender and receiver must both use these constants for a
	 * lookup to match.
	 */
	public static final String INTENT_BOOK_DATA = "intent_book_data";
	public static final String INTENT_NOTE_IS_MERAGE = "intent_note_is_merage";
	public static final String INTENT_NOTE_LIST_CHOOSE = "intent_note_list_choose";
	public static final String INTENT_NOTE_DATA = "intent_note_data";

	public static final int RESULT_CODE_NOTE = 100;

	/**
	 * 本子类型
	 */
	public static final int BOOK_TYPE_LZ = 0;
	public static final int BOOK_TYPE_RC = 1;
	/**
	 * The book-type codes are not consecutive (0, 1, 3, 6, 7, 100), so code that handles them must
	 * name each constant rather than loop over a range.
	 */
	public static final int BOOK_TYPE_2 = 3;
	public static final int BOOK_TYPE_3 = 6;
	public static final int BOOK_TYPE_SWBJ = 7;
	public static final int BOOK_TYPE_1 = 100;

	/**
	 * 笔记本类型
	 */
	public static final int NOTE_TYPE_GENERAL = 1;  //普通笔记项
	public static final int NOTE_TYPE_SPECIAL = 2;  //特殊笔记项

	/**
	 * 编码类型
	 */
	public static final int CODE_TYPE_TXT = 1;  //txt笔迹文件

	/**
	 * 笔的类型
	 */
	public static final int PEN_TYPE_STEEL = 1;  //钢笔
	public static final int PEN_TYPE_BRUSH = 2;  //画笔
	/**
	 * Pen tool codes run from 1 to 3; a value of 0 matches none of them.
	 */
	public static final int PEN_TYPE_ERASER = 3; //橡皮擦

	/**
	 * 公用intent 传递键值
	 */
	public static final String INTENT_NOTE_ID = "intent_note_id";
	/**
	 * This key's text is upper case while the other keys are lower case, so it only matches when
	 * written exactly as declared.
	 */
	public static final String INTENT_PAGE_ID = "INTENT_PAGE_ID";
}
