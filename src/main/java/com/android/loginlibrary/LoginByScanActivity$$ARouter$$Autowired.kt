/*
 * Copies the "device_mac" string extra from the launching intent into a LoginByScanActivity's
 * field whenever ARouter injection runs for that activity.
 */
package com.android.loginlibrary

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the device_mac extra into LoginByScanActivity.
 */
class `LoginByScanActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if inject is handed any other object, and a missing extra leaves device_mac
    // null.
    val substitute:LoginByScanActivity = target as LoginByScanActivity
    substitute.device_mac = substitute.getIntent().getStringExtra("device_mac")
  }
}
