/*
 * Checked IOException subtype that adds only a message-passing constructor.
 */
package cn.prirotia.shen.commercial.affairs.util.BASE64;

import java.io.IOException;

public class CEFormatException extends IOException {
	public CEFormatException(String s) {
		super(s);
	}
}
