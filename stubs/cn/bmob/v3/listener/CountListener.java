// Stand-in for the Bmob SDK's cn.bmob.v3.listener.CountListener: the answer of a backend call, delivered on the main looper.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class CountListener {
    public abstract void done(Integer count, BmobException e);
}
