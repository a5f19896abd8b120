package com.crashlytics.android.ndk;

import com.crashlytics.android.core.p;

/**
 * 崩溃信息提供者
 **/
interface f {

    //获取即将待上传的Ndk信息
    p a();

    //初始化操作
    boolean initialize();

}
