/*
 * Sets UserControlActivity.device_mac from the launching Intent's "device_mac" extra when
 * ARouter.inject is called on that activity.
 */
package com.android.controllibrary

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the name "<activity class>$$ARouter$$Autowired"
class `UserControlActivity$$ARouter$$Autowired`:ISyringe {
    private var serializationService:SerializationService?=null
    override fun inject(`object`:Any?){

        serializationService=ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast throws if inject receives any other type.
        var target=`object` as UserControlActivity

        target.device_mac=target.getIntent().getStringExtra("device_mac")
    }
}
