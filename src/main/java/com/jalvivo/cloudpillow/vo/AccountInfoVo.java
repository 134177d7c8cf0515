/*
 * Holds a user's account profile on top of BmobUser, so the Bmob SDK stores and loads these public
 * fields together with the login fields; the profile strings start empty, not null.
 */
package com.jalvivo.cloudpillow.vo;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;

/*
*用户信息封装
 */

public class AccountInfoVo extends BmobUser {

    public String userImage;
    //头像
    public BmobFile head;

    public String userName = "";

    public String userSex = "";

    public String userAge = "";

    public String userHeight = "";

    public String userWeight = "";

    public String wechat;

    /**
     * toString lists the text fields only; head is left out.
     */
    @Override
    public String toString() {
        return "AccountInfoVo{" +
                "userImage='" + userImage + '\'' +
                ", userName='" + userName + '\'' +
                ", userSex='" + userSex + '\'' +
                ", userAge='" + userAge + '\'' +
                ", userHeight='" + userHeight + '\'' +
                ", userWeight='" + userWeight + '\'' +
                ", wechat='" + wechat + '\'' +
                '}';
    }
}
