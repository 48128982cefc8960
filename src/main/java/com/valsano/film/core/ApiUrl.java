/*
 * Holds the app's URLs and paths as static strings, each built once when the class loads. The HTML
 * pages and the api/ and .ashx endpoints share one host, taken from the film.api.host system
 * property when set or a built-in default otherwise. The update check reads the same property but
 * has its own default. Because every value is fixed in a static final field, changing the property
 * after the class has loaded has no effect.
 */
package com.valsano.film.core;

import android.os.Environment;

import java.io.File;

public class ApiUrl {

	/**
	 * Resolved from Environment when the class first loads, and it ends in a separator, so a bare
	 * file name can be appended directly.
	 */
	public final static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	/**
	 * Not final, so other code can reassign it at run time.
	 */
	public static String DB_FILE_NAME = "EzgFilm";
	/** The backend's host; the setting film.api.host (a system property) points the app at another one. */
	private final static String API_HOST_SETTING = System.getProperty("film.api.host");
	/**
	 * Must stay below API_HOST_SETTING, because static initializers run in textual order and Java
	 * rejects the forward reference. With the setting H, IMAGE_PATH is H itself, so a value ending
	 * in a slash gives doubled slashes such as H + "/" + "api/login" becoming "...//api/login".
	 */
	public final static String IMAGE_PATH = API_HOST_SETTING != null ? API_HOST_SETTING : "https://api.movieapp.example";
	/**
	 * Alias of IMAGE_PATH; the endpoint constants below are built from this name, so both always
	 * carry the same host.
	 */
	private final static String URL_API_HOST = IMAGE_PATH;
	public final static String HOST ="192.168.20.246:8898";

	/**
	 * Only the host part follows the setting and the query string is fixed, so with setting H the
	 * value is H + "/appupdate.ashx?appname=floatred".
	 */
	public final static String UPDATE_VERSION = (API_HOST_SETTING != null ? API_HOST_SETTING : "https://update.movieapp.example") + "/appupdate.ashx?appname=floatred"; // 自动升级接口
	public final static String kPRKFPhone = "4000000000";
	private final static String URL_SPLITTER = "/";
	private final static String URL_UNDERLINE = "_";

	/**
	 * These page URLs put the slash inside the literal rather than using URL_SPLITTER; both forms
	 * give host + "/html/...".
	 */
	public final static String xieyi = IMAGE_PATH + "/html/login_tc.html";//使用条约
	public final static String wuliu =IMAGE_PATH + "/html/logistics.aspx";//物流协议
	/**
	 * Fixed external pages that ignore the host setting; the three differ only in their hid query
	 * value.
	 */
	public final static String publicWeChat = "http://mp.weixin.qq.com/mp/homepage?__biz=ACCOUNT_ID_PLACEHOLDER&hid=1&sn=SN_PLACEHOLDER#wechat_redirect";
	public static final String publicWeChatSys="http://mp.weixin.qq.com/mp/homepage?__biz=ACCOUNT_ID_PLACEHOLDER&hid=5&sn=SN_PLACEHOLDER#wechat_redirect";
	public static final String publicWeChatBys="http://mp.weixin.qq.com/mp/homepage?__biz=ACCOUNT_ID_PLACEHOLDER&hid=3&sn=SN_PLACEHOLDER#wechat_redirect";

	public final static String SecurityCode = IMAGE_PATH + "/html/SecurityCode.aspx";//密码安全提升
	/**
	 * Served from the host root, not under /html.
	 */
	public final static String Share_icon = IMAGE_PATH + "/144.png";//分享logo
	public final static String help =IMAGE_PATH + "/html/help.html";//猜电影帮助
	public final static String yqyj = IMAGE_PATH + "/html/yqyj.aspx";//邀请佣金规则
	public final static String playRule =IMAGE_PATH + "/html/playRule.html";//活动规则
	public final static String hdgz = IMAGE_PATH + "/html/hdgz.html";//活动规则
	public final static String Customer =IMAGE_PATH + "/html/Customer.html";



	/**
	 * Endpoint pattern: host, then URL_SPLITTER, then a relative path. For example, with no
	 * setting, login resolves to the default host + "/api/login". Paths mix api/ routes with .ashx
	 * and .aspx handlers, and the letter case of each path is kept as written.
	 */
	public final static String SetPhoto = URL_API_HOST + URL_SPLITTER + "Controllers/SetPhoto.ashx";									//设置头像
	public final static String reset_nickname=URL_API_HOST+URL_SPLITTER+"api/SetNickname";											//重置用户昵称
	public final static String login = URL_API_HOST + URL_SPLITTER + "api/login";													//登录接口
	public final static String payZgtOrder=URL_API_HOST+URL_SPLITTER+"Pay/zgt_pay/payZgtOrder.ashx";								//扫码交易
	public final static String payZgtOrderTo=URL_API_HOST+URL_SPLITTER+"Pay/zgt_pay/payZgtOrderTo.ashx";							//快捷支付交易
	public final static String register = URL_API_HOST + URL_SPLITTER + "api/Register";
	public final static String UserBalance = URL_API_HOST + URL_SPLITTER + "api/UserBalance";										//用户账户余额
	public final static String GetAlipayToken = URL_API_HOST + URL_SPLITTER + "pay/zfb_pay/GetAlipayToken.ashx"; 				  // 获取支付宝token
	public final static String sendCode = URL_API_HOST + URL_SPLITTER + "api/SendCode";												//发送验证码
	public final static String resetPwd = URL_API_HOST + URL_SPLITTER + "api/ResetPwd";												//重置密码
	public final static String UpdatePwd = URL_API_HOST + URL_SPLITTER + "api/UpdatePwd";											//修改密码
	public final static String ResetMobile = URL_API_HOST + URL_SPLITTER + "api/ResetMobile";										//重置手机号
	public final static String PersonalData = URL_API_HOST + URL_SPLITTER + "api/PersonalData";										//个人资料
	public final static String UserProfit = URL_API_HOST + URL_SPLITTER + "api/UserProfit";											//用户收益
	public final static String WeixinPayOrder = URL_API_HOST + URL_SPLITTER + "pay/wechat/WeiXinResultNotify.aspx";					// 微信支付
	public final static String OrderData = URL_API_HOST + URL_SPLITTER + "api/OrderData";											//录入订单
	public final static String SendCodeGuess = URL_API_HOST + URL_SPLITTER + "api/SendCodeGuess";									//猜电影电话验证
	public final static String ClientSuggest= URL_API_HOST + URL_SPLITTER + "api/ClientSuggest";									//意见反馈
	public final static String ClientCollection= URL_API_HOST + URL_SPLITTER + "api/ClientCollection";  						    //点赞
	public final static String MyCollectionData = URL_API_HOST + URL_SPLITTER + "api/MyCollectionData";								//我的点赞有哪些
	public final static String ClientGuessMovie = URL_API_HOST + URL_SPLITTER + "api/ClientGuessMovie";//猜电影
	public final static String MyGuessRecord = URL_API_HOST + URL_SPLITTER + "api/MyGuessRecord";      //猜电影我的竞猜
	public final static String GuessBeanRecord = URL_API_HOST + URL_SPLITTER + "api/GuessBeanRecord";	//猜电影竞猜豆明细
	public final static String UserGuess	 = URL_API_HOST + URL_SPLITTER + "api/UserGuess";//猜电影明细信息
	public final static String clientItem = URL_API_HOST + URL_SPLITTER + "api/clientItem";//猜电影电影信息列头
	public final static String clientItemInfo = URL_API_HOST + URL_SPLITTER + "api/clientItemInfo";		//电影详情
	public final static String ClientInterview = URL_API_HOST + URL_SPLITTER + "api/ClientInterview";	//精彩映像接口
	public final static String GetUserLogistics = URL_API_HOST + URL_SPLITTER + "api/GetUserLogistics";	   //用户物流信息

	/**
	 * Same host + URL_SPLITTER + "api/" pattern as the group above.
	 */
	public final static String GetMessageData = URL_API_HOST + URL_SPLITTER + "api/GetMessageData";		   //消息列表
	public final static String MyInterview = URL_API_HOST + URL_SPLITTER + "api/MyInterview";			   //我的精彩影像
	public final static String ReportData = URL_API_HOST + URL_SPLITTER + "api/ReportData";				  //举报接口
	public final static String CancelOrderData = URL_API_HOST + URL_SPLITTER + "api/CancelOrderData";	 //取消订单
	public final static String DelOrderData = URL_API_HOST + URL_SPLITTER + "api/DelOrderData";			  //删除订单
	public final static String PayOrderData = URL_API_HOST + URL_SPLITTER + "api/PayOrderData";			  //点单后支付
	public final static String GetUserLogisticsAll  = URL_API_HOST + URL_SPLITTER + "api/GetUserLogisticsAll";
	public final static String AddUserLogistics = URL_API_HOST + URL_SPLITTER + "api/AddUserLogistics";
	public final static String SetUserLogisticsDefault = URL_API_HOST + URL_SPLITTER + "api/SetUserLogisticsDefault";
	public final static String DelUserLogistics = URL_API_HOST + URL_SPLITTER + "api/DelUserLogistics";
	public final static String VerificationPwd = URL_API_HOST + URL_SPLITTER + "api/VerificationPwd";
	public final static String GetAdData = URL_API_HOST + URL_SPLITTER + "api/GetAdData";

	/**
	 * Withdrawal and invitation endpoints follow the same pattern and share the same host.
	 */
	public final static String GetWithdrawalsRule = URL_API_HOST + URL_SPLITTER + "api/GetWithdrawalsRule";
	public final static String AddWithdrawals = URL_API_HOST + URL_SPLITTER + "api/AddWithdrawals";
	public final static String Withdrawals = URL_API_HOST + URL_SPLITTER + "api/Withdrawals";
	public final static String GetWithdrawalsList = URL_API_HOST + URL_SPLITTER + "api/GetWithdrawalsList";
	public final static String GetActivityRules = URL_API_HOST + URL_SPLITTER + "api/GetActivityRules";
	public final static String GetInvitationData = URL_API_HOST + URL_SPLITTER + "api/GetInvitationData";
	/**
	 * A page under html/ built with the splitter pattern instead of IMAGE_PATH, which yields the
	 * same host.
	 */
	public final static String piaoRed_downLoad  = URL_API_HOST + URL_SPLITTER + "html/piaoRed_downLoad.html";
	public final static String VerificationPhone = URL_API_HOST + URL_SPLITTER + "api/VerificationPhone";



    /*****************************************************************************************************/
/**
* 商品接口
        */
public final static String GetProducts = URL_API_HOST + URL_SPLITTER + "api/GetProducts";				//商品列表
/**
 * Product and order endpoints use the same host + URL_SPLITTER + "api/" form as the constants
 * above.
 */
public final static String GetProductsInfo = URL_API_HOST + URL_SPLITTER + "api/GetProductsInfo";		//商品详情

public final static String GetRecommendProducts = URL_API_HOST + URL_SPLITTER + "api/GetRecommendProducts"; //推荐商品
public final static String GetProductOrder  = URL_API_HOST + URL_SPLITTER + "api/GetProductOrder";		   //添加购物车、生成订单
public final static String GetProductFreight = URL_API_HOST + URL_SPLITTER + "api/GetProductFreight";	 //获取快递方式  和  费用
public final static String GetProductOrderInfo  = URL_API_HOST + URL_SPLITTER + "api/GetProductOrderInfo"; //查询购物车、订单详情
public final static String GetOrderInfo = URL_API_HOST + URL_SPLITTER + "api/GetOrderInfo";//订单详情
public final static String PayProductOrder  = URL_API_HOST + URL_SPLITTER + "api/PayProductOrder";		 //支付
public final static String PayProductOrderGuessBean  = URL_API_HOST + URL_SPLITTER + "api/PayProductOrderGuessBean"; //竞猜豆支付
public final static String PostProductOrder = URL_API_HOST + URL_SPLITTER + "api/PostProductOrder";			//提交订单
public final static String MyItemOrder = URL_API_HOST + URL_SPLITTER + "api/MyItemOrder";						//订单列表
public final static String IsProductOrder  = URL_API_HOST + URL_SPLITTER + "api/IsProductOrder";		    //检查订单
public final static String DelProductOrder  = URL_API_HOST + URL_SPLITTER + "api/DelProductOrder";         //删除订单
public final static String ConfirmReceipt  = URL_API_HOST + URL_SPLITTER + "api/ConfirmReceipt";		    //确认收货
public final static String IsOrder = URL_API_HOST + URL_SPLITTER + "api/IsOrder";
}
