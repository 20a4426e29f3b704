/*
 * Pairs a URL with an arbitrary extra object, both fixed at construction; serializing throws
 * NotSerializableException unless ext is serializable or null.
 */
package cc.ralnedor.gcw.entity.common;

import java.io.Serializable;

/**
 * 文件名：UrlJump
 * <p>
 * 描述：Url跳转需要的参数
 */

public class UrlJump implements Serializable {
    private String url;
    private Object ext; //跳转需要的参数  UserInfo、UserInfoEntity 等

    public UrlJump(String url, Object ext) {
        this.url = url;
        this.ext = ext;
    }

    public String getUrl() {
        return url;
    }

    public Object getExt() {
        return ext;
    }
}
