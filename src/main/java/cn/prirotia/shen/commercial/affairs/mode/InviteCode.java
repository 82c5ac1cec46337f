/*
 * A plain holder for a status string and an invite code. Its fields are public, so a parser can
 * fill them without setters.
 */
package cn.prirotia.shen.commercial.affairs.mode;

/**
 * <pre>
 *     desc   : 邀请码实体(GetInviteCode.php返回,JsonUtil解析)
 * </pre>
 */
public class InviteCode {

    public String status; /*"0"为成功*/
    public String invitecode;

    public String getStatus() {
        return status;
    }

    public String getInvitecode() {
        return invitecode;
    }
}
