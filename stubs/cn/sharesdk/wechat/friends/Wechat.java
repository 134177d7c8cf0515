// Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat): the local WeChat user's info.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> userInfo(String openid) {
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", openid);
        user.put("nickname", "WeChat " + openid.substring(openid.length() - 4));
        // 0: not given (1 male, 2 female)
        user.put("sex", 0);
        // no head picture
        user.put("headimgurl", "");
        return user;
    }
}
