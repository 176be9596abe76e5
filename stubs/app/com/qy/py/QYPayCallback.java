// Stand-in for the QY billing SDK's callback (see QYPay).
package com.qy.py;

public interface QYPayCallback {
	void payResult(String key, int result);
}
