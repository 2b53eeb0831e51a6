/*
 * Puts the three routes of group "login" into the map ARouter passes to loadInto, each opening one
 * activity of the login library; ARouter$$Root$$login maps the group name to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.loginlibrary.LoginActivity;
import com.android.loginlibrary.LoginByScanActivity;
import com.android.loginlibrary.WelcomeGuideActivity;

import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Each path is both the map key and the RouteMeta's path, and its first segment matches
        // the group "login"; a second put with the same path would replace the first.
        atlas.put("/login/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/login", "login", null, -1, -2147483648));
        atlas.put("/login/scan/login", RouteMeta.build(RouteType.ACTIVITY, LoginByScanActivity.class, "/login/scan/login", "login", null, -1, -2147483648));
        atlas.put("/login/welcomeguide", RouteMeta.build(RouteType.ACTIVITY, WelcomeGuideActivity.class, "/login/welcomeguide", "login", null, -1, -2147483648));
    }
}
