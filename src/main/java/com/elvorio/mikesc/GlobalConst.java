/*
 * Holds the app-wide constants shared by the other classes: server endpoint URLs, local storage
 * paths, JSON response keys and result codes, broadcast actions, Intent extra keys and small
 * integer type codes. Every endpoint string is a path appended to SERVER_API, SERVER_RESOURCE or
 * SERVER_ADDR, so moving the server only needs the base address changed. The storage paths call
 * Environment.getExternalStorageDirectory() while the class initializes, so they are fixed from
 * the first access to GlobalConst onward. DIR_TEMP ends in a slash but CACHE_DIR does not, so a
 * file name can be appended to DIR_TEMP directly while CACHE_DIR needs a separator first.
 */
package com.elvorio.mikesc;

import android.os.Environment;

/**
 * 定数・定义クラス<br>
 * 功能：常量<br>
 */
public class GlobalConst {
	
	/**
	 *　软件的共用信息,固定name存储
	 */
	public static final String PREFERENCE_NAME = "preference_wsy";

	// 服务器的地址
	public static final String SERVER_ADDR = "https://app.server.example:443/";
	/**
	 * SERVER_ADDR already ends in a slash, so the path is appended without one; every API_
	 * constant below is built on this prefix and changes with it.
	 */
	public static final String SERVER_API = SERVER_ADDR + "YAChatManage/clientAPI/";
	// 服务器的webresource
	public static final String SERVER_RESOURCE = SERVER_ADDR + "YAChatManage/resources/";


	// 外部存储的rootPath
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	// 本地的cacheRootPath
	public static final String CACHE_DIR = ROOT_DIR+"/.wsy";
	// 本地的tempPath
	public static final String DIR_TEMP = CACHE_DIR+"/temp/";

	/**
	 * Built on SERVER_ADDR directly rather than SERVER_API, so this URL lies outside the clientAPI
	 * path.
	 */
	public static final String URL_APP_DOWNLOAD = SERVER_ADDR + "YAChatManage/App/download";


	/**
	 * 请求状态和提示信息接口中字段
	 */
    public static final String _STATUS = "result";
	/**
	 * Key for the message text in a response; the status under _STATUS is the value to compare
	 * with the RESULT_ codes below.
	 */
	public static final String _MSG = "msg";

	/**
	 * Result codes are strings, not ints, so a status must be compared with equals on the string
	 * read from the response; an int parsed from the field never equals these constants.
	 */
	public static final String RESULT_OK = "1";					// 成功
	/**
	 * Among these constants every failure code is negative and only RESULT_OK is "1", so a success
	 * check needs a single comparison.
	 */
	public static final String RESULT_ERROR_DONGJIE = "-102";  	// 账号被冻结
	public static final String RESULT_ERROR_PARAM = "-1";   	// 参数错误
	public static final String RESULT_ERROR_BUCUNZAI = "-103";  	// 指令不存在
	public static final String RESULT_ERROR_OTHER = "-104";  	// 账号在另外一个地点登录中


	/**
	 * 请求服务器接口
	 */
	// 获取手机号列表
	public static final String API_TONGXUNLU = SERVER_API+"getMemberFromPhoneNums";
	// 根据手机号获取用户
	public static final String API_GET_MEMBER_BY_PHONE = SERVER_API+"getMemberByPhone";

	// 用户信息设定
	public static final String API_USER_INFO = SERVER_API+"setUserInfo";
	// 用户信息修改
	public static final String API_UPDATE_USERINFO_ONE = SERVER_API+"updateUserInfo";
	// 用户头像上传
	public static final String API_USER_PORTRAIT = SERVER_API+"uploadUserPortrait";
	// 用户图片上传
	public static final String API_USER_TOUXIANG = SERVER_API+"uploadUserImage";

	// 获取开屏公告
	public static final String API_SPLASH_GONGGAO = SERVER_API + "getSplashInfo";
	// 获取主页面Tab
	public static final String API_TAB_INFO = SERVER_API + "getTabMenuInfo";
	// 获取Tab列表
	public static final String API_TAB_LIST_INFO = SERVER_API + "getTabMenuList";

	//联系人存储和读取功能
	public static final String API_HAOYOU_LIEBIAO = SERVER_API + "getMsgFriendList";
	/**
	 * Each endpoint in this block differs from the others only by its trailing method name, so
	 * renaming a server method means editing just that suffix.
	 */
	public static final String API_HAOYOU_SHENQING_LIEBIAO = SERVER_API + "requestMsgFriendList";
	public static final String API_JIA_HAOYOU = SERVER_API + "requestAddMsgFriend";
	public static final String API_TUANDUI_YONGHU_ZILIAO = SERVER_API + "getFriendInfo";
	public static final String API_YONGHU_ZILIAO = SERVER_API + "getUserInfo";
	public static final String API_HAOYOU_SHENQING_TONGYI = SERVER_API + "permitAddMsgFriend";
	public static final String API_BEIZHU_SHEZHI = SERVER_API + "setMsgFriendComment";
	public static final String API_TUANDUI_QUN_LIEBIAO = SERVER_API + "getGroupContactList";
	public static final String API_TUANDUI_QUN_SHANCHU = SERVER_API + "deleteGroupContact";
	public static final String API_TOUSU_QUN = SERVER_API + "setGroupReport";
	public static final String API_TOUSU_YONGHU = SERVER_API + "setUserReport";
	public static final String API_TUANDUI_YONGHU_PINGBI = SERVER_API + "setBlockFriend";
	public static final String API_SHANCHU_PENGYOU = SERVER_API + "removeMyMsgFriend";
	public static final String API_QUN_ZILIAO = SERVER_API + "getGroupInfo";
	public static final String API_QUN_LIEBIAO = SERVER_API + "getGroupList";
	public static final String API_QUN_TOUXIANG = SERVER_API + "uploadGroupIcon";
	public static final String API_QUN_MINGCHENG = SERVER_API + "setGroupName";
	public static final String API_QUN_GONGGAO = SERVER_API + "setGroupNews";
	public static final String API_QUN_TUICHU = SERVER_API + "outGroup";
	public static final String API_QUN_JIESAN = SERVER_API + "dissolveGroup";
	public static final String API_QUN_CHENGYUAN_LIEBIAO = SERVER_API + "getGroupMember";
	public static final String API_TUANDUI_LIEBIAO = SERVER_API + "getFriendList";
	public static final String API_TUANDUI_CHUANGJIAN = SERVER_API + "makeGroup";
	public static final String API_YIPINGBI_TUANDAI_HAOYOU = SERVER_API + "getFriendBlockList";
	/**
	 * This constant and API_QUN_TUANDUI_CHENGYUAN_TIANJIA point at different server methods
	 * (addDelMsgGroupUser versus addDelGroupUser), so they are not interchangeable.
	 */
	public static final String API_QUN_HAOYOU_CHENGYUAN_TIANJIA = SERVER_API + "addDelMsgGroupUser";
	public static final String API_HAOYOUQUN_CHUANGJIAN = SERVER_API + "makeMsgGroup";
	public static final String API_QUN_TUANDUI_CHENGYUAN_TIANJIA = SERVER_API + "addDelGroupUser";
	public static final String API_YINCANG_SHOUJIHAO_4 = SERVER_API + "setPhoneHidden";
	/**
	 * Clearing friend chats and clearing group chats use separate methods, setFriendChatNoAll and
	 * setGroupChatNoAll.
	 */
	public static final String API_LIAOTIAN_QINGKONG_FRIEND = SERVER_API + "setFriendChatNoAll";
	public static final String API_LIAOTIAN_QINGKONG_GROUP = SERVER_API + "setGroupChatNoAll";



	//朋友圈页面相关接口
	public static final String API_YIPINGBI_HAOYOU = SERVER_API + "getMsgFriendBlackList";

	/**
	 * Separate from API_TUANDUI_YONGHU_PINGBI, which posts to setBlockFriend; the two use
	 * different server methods.
	 */
	public static final String API_YONGHU_PINGBI= SERVER_API + "setMsgFriendBlack";
	public static final String API_BUKAN_PENGYOUQUAN = SERVER_API + "getMyActionBlackList";
	public static final String API_BURANGKAN_PENGYOUQUAN = SERVER_API + "setShowMeAction";

	/**
	 * Action strings are prefixed with the package name, and a receiver gets a broadcast only if
	 * its filter uses exactly the same string, so sender and receiver should both use these
	 * constants instead of literals.
	 */
	public static final String BROADCAST_XINPENGYOU_SHENQING = "com.elvorio.mikesc.broadcast.xinpengyou_shenqing";
	public static final String BROADCAST_YONGHU_HAOYOU_PAGE_CLOSE = "com.elvorio.mikesc.broadcast.yonghu_haoyou_page_close";
	public static final String BROADCAST_YONGHU_TUANDUI_PAGE_CLOSE = "com.elvorio.mikesc.broadcast.yonghu_tuandui_page_close";
	public static final String BROADCAST_HAOYOU_LIEBIAO_REFRESH = "com.elvorio.mikesc.broadcast.haoyou_liebiao_refresh";
	public static final String BROADCAST_PENGYOUQUAN_GEREN_LIEBIAO_REFRESH = "com.elvorio.mikesc.broadcast.pengyouquan_geren_liebiao_refresh";
	public static final String BROADCAST_PENGYOUQUAN_LIEBIAO_REFRESH = "com.elvorio.mikesc.broadcast.pengyouquan_liebiao_refresh";
	public static final String BROADCAST_SUCAI_REFRESH = "com.elvorio.mikesc.broadcast.sucai_refresh";

	//朋友圈页面相关接口
	public static final String API_PENGYOUQUN_GEREN = SERVER_API + "getMyActionList";
	public static final String API_PENGYOUQUN_LIEBIAO = SERVER_API + "getActionList";
	public static final String API_PENGYOUQUN_FABU = SERVER_API + "createAction";
	public static final String API_IMG_CROP = SERVER_API + "getCropImage";
	public static final String API_PENGYOUQUN_TUPIAN_SINGLE = SERVER_API + "uploadSingleImage";
	public static final String API_PENGYOUQUN_TUPIAN_MULTI = SERVER_API + "uploadMultiImage";
	public static final String API_PENGYOUQUN_XINGQING = SERVER_API + "getActionInfo";
	/**
	 * removeAction here and deleteActionTemp in API_PENGYOUQUN_ACTION_DELETE are different server
	 * methods.
	 */
	public static final String API_PENGYOUQUN_SHANCHU = SERVER_API + "removeAction";
	public static final String API_PENGYOUQUN_ZAN = SERVER_API + "setActionLike";
	public static final String API_PENGYOUQUN_ACTION_DELETE = SERVER_API + "deleteActionTemp";
	public static final String API_PENGYOUQUN_PINGLUN = SERVER_API + "setActionComment";
	public static final String API_PENGYOUQUN_ACTION = SERVER_API + "getCommentList";
	public static final String API_PENGYOUQUN_ACTION_COUNT = SERVER_API + "getCommentCount";

	// 平台组合队友评审
	public static final String API_PINGTAI_PINGJIA = SERVER_API + "setPlatformZan";
	public static final String API_PINGTAI_ZAIXIAN_STATE = SERVER_API + "checkAdminKehuTime";

	/**
	 * The values are all distinct, and IMG_USER_BANNER (10) is smaller than IMG_50 though listed
	 * last, so code must not treat these as an ordered range.
	 */
	public static final int IMG_RAW  = 0;
	public static final int IMG_150  = 150;
	public static final int IMG_200  = 200;
	public static final int IMG_50 = 50;
	public static final int IMG_80 = 80;
	public static final int IMG_100 = 100;
	public static final int IMG_USER_BANNER = 10;		// 用户banner


	/**
	 * 轮播切换周期(毫秒)
	 */
	public static final int SLIDE_CYCLE_S = 5000;

	// 好友
	public static final int GROUP_TUANDUI = 0;
	/**
	 * GROUP_TUANDUI is 0 and GROUP_HAOYOU is 1; code that branches on a group type tells them
	 * apart only by these values, so they must stay distinct.
	 */
	public static final int GROUP_HAOYOU = 1;


	/**
	 * Intent extra keys; each string equals its constant's name, so the sending and receiving
	 * screen must use the same constant, and renaming an identifier leaves the key unchanged
	 * unless the string changes too.
	 */
	public static final String IT_KEY_1 = "IT_KEY_1";
	public static final String IT_KEY_2 = "IT_KEY_2";
	public static final String IT_KEY_3 = "IT_KEY_3";
	public static final String IT_KEY_4 = "IT_KEY_4";
	public static final String IT_KEY_5 = "IT_KEY_5";
	public static final String IT_KEY_TYPE = "IT_KEY_TYPE";
	public static final String IT_KEY_PAGE_TYPE = "IT_KEY_PAGE_TYPE";
	public static final String IT_KEY_ITEM = "IT_KEY_ITEM";
	public static final String IT_KEY_IDX = "IT_KEY_IDX";
	public static final String IT_KEY_NAME = "IT_KEY_NAME";
	public static final String IT_KEY_FROME_TYPE = "IT_KEY_FROME_TYPE";
	public static final String IT_KEY_SEARCH_TYPE = "IT_KEY_SEARCH_TYPE";

	public static final String IT_KEY_ARRAY = "IT_KEY_ARRAY";			// 列表对象
	public static final String IT_KEY_RETURN_RESULT_TYPE = "IT_KEY_RETURN_RESULT_TYPE";	// 返回结果类型


	/**
	 *  扫描二维码相关
	 */
	public static final int QRCORD_ANZHUO = 0;
	/**
	 * QR code type values run 0 to 4 without gaps; a new type needs a number not yet used here.
	 */
	public static final int QRCORD_PINGGUO = 1;
	public static final int QRCORD_WODE = 2;
	public static final int QRCORD_TUANDAI = 3;						// 团代登录
	public static final int QRCORD_LIAOTIANSHI = 4;					// 聊天室登录



    /** 媒体类型 */
    public static final int MEDIA_TYPE_IMAGE = 0;
    /**
     * MEDIA_TYPE_IMAGE is 0, so an int field left at Java's default of 0 reads as an image.
     */
    public static final int MEDIA_TYPE_VIDEO= 1;

}
