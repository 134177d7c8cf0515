// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the sign-in platforms (only WeChat here).
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        throw new IllegalArgumentException("ShareSDK stand-in: no platform " + name);
    }
}
