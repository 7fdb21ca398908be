// Stand-in for OkGo's BitmapCallback (not served by any registry): a 2xx body decoded with
// BitmapFactory (null if it is not an image); a non-2xx answer has a null body.
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    @Override
    public Bitmap convert(ResponseBody body, boolean successful) throws IOException {
        if (!successful) {
            return null;
        }
        byte[] bytes = body.bytes();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
