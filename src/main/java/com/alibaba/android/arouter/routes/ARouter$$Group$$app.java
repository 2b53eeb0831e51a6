/*
 * Puts one route into the map ARouter passes to loadInto: "/app/tool" opens InitActivity in group
 * "app", the key ARouter$$Root$$app maps to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalvolor.voicecontrol.InitActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/app/tool", RouteMeta.build(RouteType.ACTIVITY, InitActivity.class, "/app/tool", "app", null, -1, -2147483648));
    }
}
