/*
 * Checked IOException subtype with no members, used purely as a type.
 */
package cn.prirotia.shen.commercial.affairs.util.BASE64;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
