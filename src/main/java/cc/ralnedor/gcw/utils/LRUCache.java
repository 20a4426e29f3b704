package cc.ralnedor.gcw.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map keeps access order, so the eldest entry is the one least recently used.
 */
public class LRUCache<K, V> extends LinkedHashMap<K,V> {


    private static final long serialVersionUID = 368442932958052489L;

    /* 默认最大缓存数量 */
    private static int defaultEntries = 60;
    private int entries;


    public LRUCache() {
        super(16, 0.75f, true);
        this.entries = defaultEntries;
    }
    public LRUCache(int entries) {
        super(16, 0.75f, true);
        this.entries = entries;
    }

    /*
     * 当map中的数据大于指定的缓存个数的时候，就自动删除最老的数据。
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Returning true makes each put drop the eldest entry once size exceeds entries, so with
        // the default 60 the 61st put evicts one.
        if (size() > entries) {
            return true;
        }
        return false;
    }


}
