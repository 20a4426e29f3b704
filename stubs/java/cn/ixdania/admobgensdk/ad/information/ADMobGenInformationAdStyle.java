// Stand-in for the ADMobGen ad aggregation SDK core: the host's look for information ads (the stand-in carries no settings).
package cn.ixdania.admobgensdk.ad.information;

public class ADMobGenInformationAdStyle {
}
