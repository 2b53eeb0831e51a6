/*
 * Puts one route into the map ARouter passes to loadInto: "/education/education" opens
 * EducationActivity in group "education", the name ARouter$$Root$$education maps to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.educationlibrary.EducationActivity;

import java.util.Map;

public class ARouter$$Group$$education implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/education/education", RouteMeta.build(RouteType.ACTIVITY, EducationActivity.class, "/education/education", "education", null, -1, -2147483648));
    }
}
