package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * ARouter's route root of the issue (feedback) module, written by hand like the app's other ARouter classes.
 */
public class ARouter$$Root$$issue implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("issue", ARouter$$Group$$issue.class);
    }
}
