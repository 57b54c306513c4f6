package com.privitra.tuliuapp.common;

import com.lidroid.xutils.http.RequestParams;

/**
 * 发布土地时由 HttpFacade.bean2Params 填充的请求参数
 */
public class MyRequestParams extends RequestParams {
}
