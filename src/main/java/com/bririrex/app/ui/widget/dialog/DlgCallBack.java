/*
 * Reports a dialog's result value with an ok flag, or its cancellation.
 */
package com.bririrex.app.ui.widget.dialog;

public interface DlgCallBack {
	
	public boolean numCallBack(Object para, boolean ok);
    public void isCancel();
}
