/*
 * The token field is private and has no setter, so only reflection, as gson uses, can fill it.
 */
package cn.prirotia.shen.commercial.affairs.mode;

/**
 * <pre>
 *     desc   : 刷新token的返回(Admin/AutoTokenNewAPP.php,gson解析)
 * </pre>
 */
public class Newtoken {

    private String mobile_accesstoken;

    public String getMobile_accesstoken() {
        return mobile_accesstoken;
    }
}
