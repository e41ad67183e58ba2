/*
 * Collects the common request parameters platform, package, version, imei and boxid in one static
 * map that getParamMap exposes.
 */
package com.belvotia.network;

import com.belvotia.util.SystemInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class LDRequestUtils {

    private static Map<String,String>paramMap;

    public LDRequestUtils(){
        // Every construction replaces the shared map, dropping pairs added through earlier
        // instances; before the first construction getParamMap returns null.
        paramMap=new HashMap<>();
        addParam("platform","android");
        addParam("package", SystemInfoUtils.getPackageName());
        addParam("version", SystemInfoUtils.getAppVersionName());
        addParam("imei",SystemInfoUtils.getImei());
        addParam("boxid",SystemInfoUtils.getTuiguangID());
    }


    public LDRequestUtils addParam(String key,String value){
        paramMap.put(key,value);
        return this;
    }

    public static Map<String, String> getParamMap() {
        return paramMap;
    }
}
