// Stand-in for the uni-app runtime: marks a method that the page's JS may call.
package io.dcloud.feature.uniapp.annotation;

public @interface UniJSMethod {
    boolean uiThread();
}
