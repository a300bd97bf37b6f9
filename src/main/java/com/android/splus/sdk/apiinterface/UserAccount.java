package com.android.splus.sdk.apiinterface;

/**
 * @类名:    UserAccount
 * @描述:	   登陆后，登陆接口需要返回的用户token，userName,sign及渠道参数
 *
 */
public interface UserAccount {
	/** 用户标识 */
	public String getSession();
	/** 服务器端返回时间戳 */
	public String getTimestamp();
	/** 服务器端返回做校验用的sign */
	public String getSign();
	
	/** 用户账号 */
	public String getUserName();
	/** 用户账号id */
	public String getUserUid();
	/** partner合作方用户昵称 */
	public String getPartnerUserName();
	/** partner合作方uid */
	public String getPartner_Uid();
	/** 是否用于切换账号登陆 */
	public boolean isSwitchAccount();
	
	
	/*----------渠道参数配置-----------*/
	/** 当前渠道的英文标识 */
	public String getChannelLable();
	/** 当前渠道ID */
	public String getChannelId();
	/** 当前渠道名字 */
	public String getChannelName();
}
