/*
 * Maps bracketed emoticon tokens found in text to the PNG file names of their images. The table is
 * a single static HashMap shared by all callers, and only the constructor fills it. At least one
 * EmojiMap must therefore be constructed before any lookup, or the map is empty. Constructing it
 * again repeats the same puts with the same values, so the contents do not change.
 */
package cc.ralnedor.gcw.entity.common;

import java.util.HashMap;

/**
 * 表情包的映射表
 */
public class EmojiMap {

    /**
     * Public, static and mutable: any code can read, add or remove entries, and every caller sees
     * the change. HashMap is not synchronized, so filling it on one thread while another thread
     * reads needs outside coordination.
     */
    public static HashMap<String, String> emojiMap = new HashMap<String, String>();

    /**
     * Each put maps an exact token, brackets included, to a bare file name with no directory, so
     * the caller must supply where the image files live.
     */
    public EmojiMap() {
        emojiMap.put("[爱你]", "a001.png");
        emojiMap.put("[拜拜]", "a002.png");
        emojiMap.put("[鲜花]", "a003.png");
        emojiMap.put("[悲伤]", "a004.png");
        emojiMap.put("[鄙视]", "a005.png");
        emojiMap.put("[闭嘴]", "a006.png");
        emojiMap.put("[馋嘴]", "a007.png");
        emojiMap.put("[吃惊]", "a008.png");
        emojiMap.put("[打哈欠]", "a009.png");
        emojiMap.put("[打脸]", "a010.png");
        emojiMap.put("[顶]", "a011.png");
        emojiMap.put("[给力]", "a012.png");
        // Not every file follows the numbered pattern of the entries above. Names such as doge.png
        // appear from here on, so file names cannot be derived from a token's position in the
        // list.
        emojiMap.put("[狗]", "doge.png");
        emojiMap.put("[肥皂]", "feizao.png");
        emojiMap.put("[感冒]", "a013.png");
        emojiMap.put("[鼓掌]", "a014.png");
        emojiMap.put("[哈哈]", "a015.png");
        emojiMap.put("[害羞]", "a016.png");
        emojiMap.put("[汗]", "a017.png");
        emojiMap.put("[呵呵]", "a018.png");
        emojiMap.put("[黑线]", "a019.png");
        emojiMap.put("[哼]", "a020.png");
        emojiMap.put("[花心]", "a021.png");
        emojiMap.put("[嘻嘻]", "a022.png");
        emojiMap.put("[挤眼]", "a023.png");
        emojiMap.put("[可爱]", "a024.png");
        emojiMap.put("[可怜]", "a025.png");
        emojiMap.put("[酷]", "a026.png");
        emojiMap.put("[困]", "a027.png");
        emojiMap.put("[懒得理你]", "lande.png");
        emojiMap.put("[泪]", "lei.png");
        emojiMap.put("[马到成功]", "madao.png");
        emojiMap.put("[猫]", "mao.png");
        emojiMap.put("[男孩儿]", "nanhaier.png");
        emojiMap.put("[怒]", "nu.png");
        emojiMap.put("[怒骂]", "numa.png");
        emojiMap.put("[女孩儿]", "nvhaier.png");
        emojiMap.put("[钱]", "qian.png");
        emojiMap.put("[亲亲]", "qinqin.png");
        emojiMap.put("[傻眼]", "shayan.png");
        emojiMap.put("[生病]", "bing.png");
        emojiMap.put("[神兽]", "shenshou.png");
        emojiMap.put("[失望]", "shiwang.png");
        emojiMap.put("[衰]", "shuai.png");
        emojiMap.put("[睡觉]", "shuijiao.png");
        emojiMap.put("[思考]", "sikao.png");
        emojiMap.put("[太开心]", "taikai.png");
        emojiMap.put("[偷笑]", "touxiao.png");
        emojiMap.put("[吐]", "tu.png");
        emojiMap.put("[兔子]", "tuzi.png");
        emojiMap.put("[挖鼻屎]", "wabishi.png");
        emojiMap.put("[委屈]", "weiqu.png");
        emojiMap.put("[笑哭]", "xiaoku.png");
        emojiMap.put("[熊猫]", "xiong.png");
        emojiMap.put("[嘘]", "xu.png");
        emojiMap.put("[阴险]", "yinxian.png");
        emojiMap.put("[疑问]", "yiwen.png");
        emojiMap.put("[右哼哼]", "youheng.png");
        emojiMap.put("[晕]","yun.png");
        emojiMap.put("[炸鸡啤酒]","zhaji.png");
        emojiMap.put("[抓狂]","kuang.png");
        emojiMap.put("[猪头]","zhutou.png");
        emojiMap.put("[最右]","zuiyou.png");
        emojiMap.put("[左哼哼]", "zuoheng.png");

        // The blank-line groups are only visual, since a HashMap keeps no insertion order. If a
        // key were put twice, the later file name would replace the earlier one.
        emojiMap.put("[互粉]", "hufen.png");
        emojiMap.put("[囧]", "jiong.png");
        emojiMap.put("[萌]", "meng.png");
        emojiMap.put("[神马]", "shenma.png");
        // Keys are matched exactly and case-sensitively, so a lookup of "[ok]" finds nothing while
        // "[OK]" does.
        emojiMap.put("[v5]", "v5.png");
        emojiMap.put("[囍]","xi.png");
        emojiMap.put("[织]", "zhi.png");

        emojiMap.put("[不要]","buyao.png");
        emojiMap.put("[棒]","good.png");
        emojiMap.put("[来]","lai.png");
        emojiMap.put("[OK]","ok.png");
        emojiMap.put("[拳头]","quantou.png");
        emojiMap.put("[弱]","ruo.png");
        emojiMap.put("[握手]","woshou.png");
        emojiMap.put("[耶]","ye.png");
        emojiMap.put("[赞]","zan.png");
        emojiMap.put("[作揖]","zuoyi.png");

        emojiMap.put("[伤心]","shangxin.png");
        emojiMap.put("[心]","xin.png");

        emojiMap.put("[蛋糕]","dangao.png");
        emojiMap.put("[飞机]","feiji.png");
        emojiMap.put("[干杯]","ganbei.png");
        emojiMap.put("[话筒]","huatong.png");
        emojiMap.put("[蜡烛]","lazhu.png");
        emojiMap.put("[礼物]","liwu.png");
        emojiMap.put("[绿丝带]","lvsidai.png");
        emojiMap.put("[围脖]","weibo.png");
        emojiMap.put("[音乐]","yinyue.png");
        emojiMap.put("[照相机]","xiangji.png");
        emojiMap.put("[闹钟]","zhong.png");

        emojiMap.put("[浮云]","fuyun.png");
        emojiMap.put("[沙尘暴]","shabao.png");
        emojiMap.put("[太阳]","taiyang.png");
        emojiMap.put("[微风]","weifeng.png");
        emojiMap.put("[下雨]","xiayu.png");
        emojiMap.put("[月亮]","yueliang.png");
    }

}
