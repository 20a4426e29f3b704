package cc.ralnedor.gcw.compat.js;

// 标记可供JS调用的原生方法类
public interface IBridge {
}
