/*
 * Builds a small report descriptor of tag, cp and re, optionally preset from an event code, and
 * formats it as a query string. The constructor applies the preset, and the chaining setters can
 * override any field afterwards.
 */
package cc.ralnedor.gcw.param;

public class ReportParam {
    private String tag = "";
    private int cp = 0;
    private int re = 0;

    public ReportParam(int what) {
        applyPreset(what);
    }

    /**
     * Each known code sets its tag together with cp 2 and re 0; an unknown code leaves the tag as
     * "" and both numbers at 0.
     */
    private void applyPreset(int what) {
        switch(what) {
            case 30:
                setTag("misclogin").setCp(2).setRe(0);
                break;
            case 800://首页搜索
                setTag("hkeysg").setCp(2).setRe(0);
                break;
            case 801://热门搜索
                setTag("hhotkey").setCp(2).setRe(0);
                break;
            case 2000://登录
                setTag("ucLogin").setCp(2).setRe(0);
                break;
            default:return;
        }
    }

    public ReportParam setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ReportParam setCp(int cp) {
        this.cp = cp;
        return this;
    }

    public ReportParam setRe(int re) {
        this.re = re;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public int getCp() {
        return cp;
    }

    public int getRe() {
        return re;
    }

    @Override
    public String toString() {
        // For example, new ReportParam(800) gives "t=hkeysg&cp=2&re=0"; the tag is inserted as is,
        // without URL encoding.
        return "t=" + getTag() + "&cp=" + getCp() + "&re=" + getRe();
    }
}
