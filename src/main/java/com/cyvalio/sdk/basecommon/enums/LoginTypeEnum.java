/*
 * Models login channels as an open, enum-like set of objects, each keyed by a lowercase channel
 * name and carrying a numeric login type id, a payment id and a user type. Build is the only
 * public way to get an instance. It returns the registered object for a name or creates and
 * registers a new one, so the constants below and any later Build call with the same name share
 * one object. valueOf maps a numeric id back to an instance. Setters return this, so a constant
 * can be configured in one chain.
 */
package com.cyvalio.sdk.basecommon.enums;

import android.util.Log;

import com.cyvalio.sdk.basecommon.sub.pluy.MainSub;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTypeEnum implements Serializable {
	private Integer _login_type_id = 0;
	private int payment_id = -1;
	private String _channel_platform;//(标识字段)
	private UserTypeEnum user_type = UserTypeEnum.SDK;

	private String pay_class;
	private MainSub mainSub;

	/**
	 * This is the registry of every instance made through Build, keyed by lowercase channel name.
	 * It must stay declared above the constants, because static fields initialize in order and
	 * each Build call below reads and writes it.
	 */
	private static Map<String, LoginTypeEnum> map = new HashMap<>();

	/**
	 * The setters act on the shared registered object, so calling Build with an existing name and
	 * then a setter changes that constant for every holder. Types without setLoginTypeId keep id 0
	 * and those without setUserType keep UserTypeEnum.SDK. None set a payment id, so all keep -1.
	 */
	public static LoginTypeEnum
			NULL = LoginTypeEnum.Build("null").setLoginTypeId(0).setUserType(UserTypeEnum.SDK),
			SDK = LoginTypeEnum.Build("sdk").setLoginTypeId(1).setUserType(UserTypeEnum.SDK),
			/**
			 * 手机号登录
			 */
			MOBILE = LoginTypeEnum.Build("mobile").setLoginTypeId(2),

			/**
			 * 邮箱登录
			 */
			EMAIL = LoginTypeEnum.Build("email").setLoginTypeId(3),

			/**
			 * facebook登录
			 */
			FACEBOOK = LoginTypeEnum.Build("facebook").setLoginTypeId(4),
			/**
			 * apple登录
			 */
			APPLE = LoginTypeEnum.Build("apple").setLoginTypeId(6),
			/**
			 * 手机号一键登录
			 */
			MOBILE_ONE_KEY = LoginTypeEnum.Build("mobile_one_key").setLoginTypeId(8),

			/**
			 * qq登录
			 */
			QQ = LoginTypeEnum.Build("qq").setLoginTypeId(11),

			/**
			 * 微信登录
			 */
			WEI_XIN = LoginTypeEnum.Build("wei_xin").setLoginTypeId(13).setUserType(UserTypeEnum.SDK),
			/**
			 * 支付宝登录
			 */
			ALI_PAY = LoginTypeEnum.Build("ali_pay").setLoginTypeId(14).setUserType(UserTypeEnum.SDK),
			/**
			 * 微博登录
			 */
			WEI_BO = LoginTypeEnum.Build("wei_bo").setLoginTypeId(15).setUserType(UserTypeEnum.SDK),
			/**
			 * taptap登录
			 */
			TAP_TAP = LoginTypeEnum.Build("tap_tap").setLoginTypeId(16).setUserType(UserTypeEnum.SDK),

			/**
			 * 微信登录获取unionid
			 */
			WEI_XIN_UNIONID = LoginTypeEnum.Build("wei_xin_unionid").setLoginTypeId(18).setUserType(UserTypeEnum.SDK),
			/**
			 * 抖音
			 */
			DOU_YIN = LoginTypeEnum.Build("dou_yin").setLoginTypeId(19).setUserType(UserTypeEnum.SDK),
			/**
			 * 抖音unionid
			 */
			DOU_YIN_UNIONID = LoginTypeEnum.Build("dou_yin_unionid").setLoginTypeId(20).setUserType(UserTypeEnum.SDK),

			TAPTAP_UNIONID = LoginTypeEnum.Build("taptap_unionid").setLoginTypeId(27).setUserType(UserTypeEnum.SDK),

			/**
			 * 华为登录
			 */
			HUA_WEI = LoginTypeEnum.Build("hua_wei").setLoginTypeId(101),
			/**
			 * 小米登录
			 */
			XIAO_MI = LoginTypeEnum.Build("xiao_mi").setLoginTypeId(102),
			/**
			 * OPPO登录
			 */
			OPPO = LoginTypeEnum.Build("oppo").setLoginTypeId(103),
			/**
			 * VIVO登录
			 */
			VIVO = LoginTypeEnum.Build("vivo").setLoginTypeId(104),
			/**
			 * 小7登录
			 */
			XIAO_QI = LoginTypeEnum.Build("xiao_qi").setLoginTypeId(105),
			/**
			 * 百度登录
			 */
			BAIDU = LoginTypeEnum.Build("baidu").setLoginTypeId(107),
			/**
			 * 登录类型未知
			 */
			UNKNOWN = LoginTypeEnum.Build("unknown").setLoginTypeId(110),
			APTOIDE_HW = LoginTypeEnum.Build("aptoide_hw").setLoginTypeId(10001);



	static {
		// Build has already stored each of these constants under the same key, so these puts leave
		// the map's contents as they were. FACEBOOK is registered by its Build call alone.
		map.put(NULL.getChannelPlatform(), NULL);
		map.put(SDK.getChannelPlatform(), SDK);
		map.put(MOBILE.getChannelPlatform(), MOBILE);
		map.put(EMAIL.getChannelPlatform(), EMAIL);
		map.put(APPLE.getChannelPlatform(), APPLE);
		map.put(MOBILE_ONE_KEY.getChannelPlatform(), MOBILE_ONE_KEY);
		map.put(QQ.getChannelPlatform(), QQ);
		map.put(WEI_XIN.getChannelPlatform(), WEI_XIN);
		map.put(ALI_PAY.getChannelPlatform(), ALI_PAY);
		map.put(WEI_BO.getChannelPlatform(), WEI_BO);
		map.put(TAP_TAP.getChannelPlatform(), TAP_TAP);
		map.put(WEI_XIN_UNIONID.getChannelPlatform(), WEI_XIN_UNIONID);
		map.put(DOU_YIN.getChannelPlatform(), DOU_YIN);
		map.put(DOU_YIN_UNIONID.getChannelPlatform(), DOU_YIN_UNIONID);
		map.put(TAPTAP_UNIONID.getChannelPlatform(),TAPTAP_UNIONID);
		map.put(HUA_WEI.getChannelPlatform(), HUA_WEI);
		map.put(XIAO_MI.getChannelPlatform(), XIAO_MI);
		map.put(OPPO.getChannelPlatform(), OPPO);
		map.put(VIVO.getChannelPlatform(), VIVO);
		map.put(XIAO_QI.getChannelPlatform(), XIAO_QI);
		map.put(BAIDU.getChannelPlatform(), BAIDU);
		map.put(UNKNOWN.getChannelPlatform(), UNKNOWN);
		map.put(APTOIDE_HW.getChannelPlatform(), APTOIDE_HW);
	}

	private LoginTypeEnum(String channel_platform) {
		this._channel_platform = channel_platform;
	}

	/**
	 * Names are lowercased both for the lookup and for the stored key, so Build("QQ") returns the
	 * QQ constant. A null name throws NullPointerException from toLowerCase.
	 */
	public static LoginTypeEnum Build(String channel_platform) {
		if (map.containsKey(channel_platform.toLowerCase())) {
			return map.get(channel_platform.toLowerCase());
		}

		LoginTypeEnum e = new LoginTypeEnum(channel_platform.toLowerCase());

		map.put(e._channel_platform, e);
		return e;
	}

	/**
	 * Scans the HashMap in its unspecified order and returns the first entry whose id equals
	 * _type, falling back to SDK when none does. For example, valueOf(13) gives WEI_XIN and
	 * valueOf(999) gives SDK. The shown constants all have distinct ids, but a type built later
	 * without setLoginTypeId also has id 0, so valueOf(0) may return either that type or NULL.
	 */
	public static LoginTypeEnum valueOf(int _type) {
		try {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				LoginTypeEnum l = map.get(key);
				if (l != null) {
					if (l._login_type_id == _type) {
						return l;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SDK;
	}

	/**
	 * Two instances are equal when both the login type id and the channel name match; payment id
	 * and user type are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof LoginTypeEnum) {
			LoginTypeEnum enm = (LoginTypeEnum) obj;
			return _login_type_id.equals(enm._login_type_id) && _channel_platform.equals(enm._channel_platform);
		}
		return false;
	}

	/**
	 * Hashes the JSON text from toString and writes it to the error log on every call.
	 */
	@Override
	public int hashCode() {
		int hcode = this.toString().hashCode();
		Log.e("LoginTypeEnum", this.toString() + "hashCode:" + hcode);
		return hcode;
	}

	public Integer value() {
		return this._login_type_id;
	}


	public Integer getLoginTypeId() {
		return _login_type_id;
	}

	public LoginTypeEnum   setLoginTypeId(Integer _login_type_id) {
		this._login_type_id = _login_type_id;
		return this;
	}




	public int getPaymentId() {
		return this.payment_id;
	}

	public LoginTypeEnum setPaymentId(int paywayId) {
		this.payment_id = paywayId;
		return this;
	}


	/**
	 * Builds a JSON object with the keys login, payment and name; for SDK they hold 1, -1 and
	 * "sdk".
	 */
	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("login", _login_type_id);
			object.put("payment", payment_id);
			object.put("name", _channel_platform);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return object.toString();
	}

	public String getChannelPlatform() {
		return _channel_platform;
	}


	public UserTypeEnum getUserType() {
		return user_type;
	}

	public LoginTypeEnum setUserType(UserTypeEnum userType) {
		this.user_type = userType;
		return this;
	}






}
