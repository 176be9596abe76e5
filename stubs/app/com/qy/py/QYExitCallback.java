// Stand-in for the QY billing SDK's callback (see QYPay).
package com.qy.py;

public interface QYExitCallback {
	void exitCancel();

	void exitConfirm();
}
