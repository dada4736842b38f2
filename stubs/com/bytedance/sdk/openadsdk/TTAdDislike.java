// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
