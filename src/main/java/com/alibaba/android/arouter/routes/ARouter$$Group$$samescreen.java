/*
 * Puts one route into the map ARouter passes to loadInto: "/samescreen/login" opens the samescreen
 * library's own LoginActivity, not the login library's, in group "samescreen".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.samescreenlibrary.Activity.LoginActivity;

import java.util.Map;

public class ARouter$$Group$$samescreen implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/samescreen/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/samescreen/login", "samescreen", null, -1, -2147483648));
    }
}
