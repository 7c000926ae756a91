/*
 * Builds Glide request options signed with a fixed version key, so cached images stay valid until
 * that constant changes.
 */
package at.gateway.phone.utils;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class GlideUtils {
   private final static int version=1;
    public static RequestOptions getOptions(){
        //以版本号作为签名
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(version));
        return options;

    }
}
