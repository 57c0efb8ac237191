package com.cyletro.common.hessian;

import com.cyletro.bizcore.comm.vo.RequestInfo;
import com.cyletro.bizcore.comm.vo.ResponseInfo;

/**
* ClassName: ICssServiceApi
* Description: cssi单实例服务接口类
 */
public interface ICssServiceApi {

    /**
     * 单实例启动任务
     */
    ResponseInfo invokeTask(RequestInfo requestInfo) throws Exception;
}
