// Stand-in for the uni-app runtime, which loads this module: the host sets mUniSDKInstance.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public class UniModule {
    public Instance mUniSDKInstance;

    public interface Instance {
        Context getContext();
    }
}
