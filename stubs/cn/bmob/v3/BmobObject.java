// Stand-in for the Bmob SDK's cn.bmob.v3.BmobObject: a row of the cloud backend (see BmobStore), saved and updated by objectId.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject {

    String objectId;
    String createdAt;
    String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /** Stores this object as a new row; done gets its new objectId. */
    public void save(final SaveListener<String> listener) {
        final BmobException e = BmobStore.failure();
        if (e == null) BmobStore.insert(this);
        final String id = objectId;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(e == null ? id : null, e);
            }
        });
    }

    /** Writes the fields set on this object into the row objectId. */
    public void update(String objectId, final UpdateListener listener) {
        BmobException failure = BmobStore.failure();
        final BmobException e = failure != null ? failure : BmobStore.update(this, objectId);
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }
}
