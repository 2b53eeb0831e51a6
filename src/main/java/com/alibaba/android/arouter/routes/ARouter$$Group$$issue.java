/*
 * Puts one route into the map ARouter passes to loadInto: "/issue/IssueTitleLevel1" opens
 * IssueTitleLevel1Activity in group "issue", the name ARouter$$Root$$issue maps to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.issuelibrary.IssueTitleLevel1Activity;

import java.util.Map;

public class ARouter$$Group$$issue implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/issue/IssueTitleLevel1", RouteMeta.build(RouteType.ACTIVITY, IssueTitleLevel1Activity.class, "/issue/IssueTitleLevel1", "issue", null, -1, -2147483648));
    }
}
