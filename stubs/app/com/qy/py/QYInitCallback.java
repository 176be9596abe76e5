// Stand-in for the QY billing SDK's callback (see QYPay).
package com.qy.py;

public interface QYInitCallback {
	void isMusicOn(boolean on);
}
