/*
 * Holds an upgrade check result: version name and code, description, an ad flag with image and
 * expiry, a build version and a bug-fix URL, all as strings.
 */
package cn.prirotia.shen.commercial.affairs.mode;

/**
 * <pre>
 *     desc   : apk升级实体
 * </pre>
 */
public class Version {

    public String version;
    /**
     * versioncode is text, so compare it only after parsing to an integer; as strings, "10" sorts
     * before "9".
     */
    public String versioncode;
    public String description;
    public String adflag;
    public String adimgurl;
    public String adexpiretime;
    /**
     * buildversion and bugfixurl have no accessors and are read or written only as public fields.
     */
    public String buildversion;
    public String bugfixurl;
    public String getAdflag() {
        return adflag;
    }
    public void setAdflag(String adflag) {
        this.adflag = adflag;
    }

    public String getVersion() {
        return version;
    }
    public String getAdimgurl() {
        return adimgurl;
    }
    public void setAdimgurl(String adimgurl) {
        this.adimgurl = adimgurl;
    }
    public String getAdexpiretime() {
        return adexpiretime;
    }
    public void setAdexpiretime(String adexpiretime) {
        this.adexpiretime = adexpiretime;
    }
    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
