// 替身：友盟分享的配置：分享面板上的平台。
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.EnumSet;

public class SocializeConfig {
	public final EnumSet<SHARE_MEDIA> platforms = EnumSet.allOf(SHARE_MEDIA.class);

	public void removePlatform(SHARE_MEDIA... medias) {
		platforms.removeAll(Arrays.asList(medias));
	}
}
