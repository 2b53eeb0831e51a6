/*
 * Puts one route into the map ARouter passes to loadInto: "/control/userControl" opens
 * UserControlActivity in group "control", the name ARouter$$Root$$control maps to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.controllibrary.UserControlActivity;

import java.util.Map;

public class ARouter$$Group$$control implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/control/userControl", RouteMeta.build(RouteType.ACTIVITY, UserControlActivity.class, "/control/userControl", "control", null, -1, -2147483648));
    }
}
