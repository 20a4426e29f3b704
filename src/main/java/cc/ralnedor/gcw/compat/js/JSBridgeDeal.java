/*
 * Routes page-script requests, written as JSBridge URIs, to static methods of a registered bridge
 * class by reflection, and sends any immediate result back to the page. callJava registers
 * JSBridgeImpl under the namespace "bridge", then parses the URI into namespace, callback id,
 * method name and JSON parameters, and invokes the matching method. callbackMap records which
 * method each pending callback id belongs to. doCallBack delivers a result to the page through
 * Callback and drops that id. One shared instance is reached through getInstance.
 */
package cc.ralnedor.gcw.compat.js;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.utils.StringUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeDeal {
    private static JSBridgeDeal singleInstance;
    //定义一个Map，用来缓存可调用的方法
    //key是命名空间
    //value里面是方法名对应的方法列表
    private Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>();
    /**
     * Maps a pending callback id to the name of the method that will answer it. Entries are added
     * in callJava before invoking and removed one id at a time in doCallBack.
     */
    public Map<String, String> callbackMap = new HashMap<>();

    public static JSBridgeDeal getInstance() {
        if (singleInstance == null) {
            singleInstance = new JSBridgeDeal();
        }
        return singleInstance;
    }

    /**
     * A namespace already present is kept as it is, so registering the same name again, even with
     * another class, has no effect; this is why callJava can register on every call.
     */
    public void register(String nameSpace, Class<? extends IBridge> clz) {
        if (!exposedMethods.containsKey(nameSpace)) {//检查，如果exposedMethods没有存储这个命名空间
            //获取这个类对应的方法列表，存储在exposedMethods
            try {
                exposedMethods.put(nameSpace, getAllMethod(clz));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取接口定的所有方法
    private HashMap<String, Method> getAllMethod(Class injectedCls) {
        HashMap<String, Method> mMethodsMap = new HashMap<>();
        Method[] methods = injectedCls.getMethods();
        Method method;

        for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            //检查这个方法的访问权限，只处理恰好是public static的方法
            if (method.getModifiers() != (Modifier.STATIC | Modifier.PUBLIC)) {
                continue;
            }
            //获取方法名
            String methodName = method.getName();
            if (null == methodName) {
                continue;
            }
            //获取方法的验证参数类型
            Class[] methodParameterTypes = method.getParameterTypes();
            if (methodParameterTypes == null || methodParameterTypes.length != 3) {
                continue;
            }
            //检查第一个参数类型是不是Activity或WebActivity
            //检查第二个参数类型是不是JSONObject
            //检查第三个参数类型是不是String
            if ((methodParameterTypes[0] != Activity.class && methodParameterTypes[0] != WebActivity.class) ||
                    methodParameterTypes[1] != JSONObject.class || methodParameterTypes[2] != String.class) {
                continue;
            }
            // Methods are keyed by name alone, so of two qualifying overloads the one met later in
            // getMethods order replaces the earlier.
            mMethodsMap.put(methodName, method);
        }
        return mMethodsMap;
    }

    /**
     * 调用JSBridge中相应的调用方法
     *
     * @param webActivity 发起调用的页面
     * @param data JSBridge格式的调用地址
     * @return 始终为null
     */
    public String callJava(WebActivity webActivity, String data) {
        register("bridge", JSBridgeImpl.class);//在这里注册
        //定义一个String类型用来存储返回值
        String resultStr = null;
        String domain = "";//接口所在的命名空间
        String group = "";//调用方法的名字
        String jsonStr = "{}";//JSON格式的入参
        String successCallback = "";//回调id

        if (!TextUtils.isEmpty(data) && data.startsWith("JSBridge")) {
            //格式：JSBridge://命名空间:回调id/方法名?JSON参数
            Uri uri = Uri.parse(data);

            domain = uri.getHost();
            jsonStr = TextUtils.isEmpty(uri.getQuery()) ? "{}" : uri.getQuery();
            successCallback = uri.getPort() == -1 ? "0" : "" + uri.getPort();

            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                // Every slash is removed, so a path of /a/b is looked up as "ab".
                group = path.replace("/", "");
            }
        }
        // Data that is empty or lacks the JSBridge prefix leaves domain empty, which matches no
        // registered namespace, so nothing is invoked.
        if (exposedMethods.containsKey(domain)) {//从exposedMethods中获取命名空间
            //获取命名空间对应的方法列表
            HashMap<String, Method> mMethodsMap = exposedMethods.get(domain);
            if (mMethodsMap == null || mMethodsMap.size() == 0) {
                return null;
            }
            if (mMethodsMap.containsKey(group)) {
                Method method = mMethodsMap.get(group);
                if (method != null) {
                    try {
                        if (!StringUtils.isBlank(successCallback) && !successCallback.equals("0")) {
                            callbackMap.put(successCallback, group);
                        }
                        //此处开始调用方法
                        JsCallBackEnite result = (JsCallBackEnite) method.invoke(null, webActivity, new JSONObject(jsonStr), successCallback);
                        // Only a non-null result with a real callback id is sent back at once.
                        // Methods returning null leave their id in callbackMap until doCallBack is
                        // called with it.
                        if (result != null && !successCallback.equals("0")) {
                            doCallBack(webActivity, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Always null here; any answer to the page goes through the callback instead.
        return resultStr;
    }

    public void doCallBack(WebActivity webActivity, JsCallBackEnite result) {
        // Sends {code, msg, result} to the callback id on the page's WebView, then removes that id
        // from callbackMap.
        Callback c = new Callback(webActivity.webContainer.getWebView(), result.getCallBackId());
        c.apply(getJSONObject(result.getCode(), result.getMsg(), result.getResult()));
        callbackMap.remove(result.getCallBackId());
    }

    private static JSONObject getJSONObject(String code, String msg, JSONObject result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            // putOpt leaves out the result key when result is null.
            jsonObject.putOpt("result", result);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the object throws, in which case Callback.apply receives
        // null.
        return null;
    }
}
