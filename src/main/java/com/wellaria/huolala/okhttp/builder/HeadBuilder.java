/*
 * Builds a HEAD request by handing the GET builder's url, tag, params and headers to OtherRequest
 * with the method name "HEAD".
 */
package com.wellaria.huolala.okhttp.builder;

import com.wellaria.huolala.okhttp.request.OtherRequest;
import com.wellaria.huolala.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest("HEAD", url, tag, params, headers).build();
    }
}
