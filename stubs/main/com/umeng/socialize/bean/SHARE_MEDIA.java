// 替身：友盟分享的平台。
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, DOUBAN, TENCENT, SINA
}
