/*
 * Declares the operations a container offers for its view stack: pushing and popping views and
 * dialogs, controlling the title bar, logo, step indicators and description, and showing the
 * waiting dialog and toasts.
 */
package com.cyvalio.sdk.core.stack;

import android.app.Dialog;

// 对view堆栈操作的相关公共操作
// 每个实现了该接口的容器可以操作到view堆栈
public interface ViewStackController {
	// 显示标题栏
	void showTitleBar(boolean show);
	// 显示logo
	void showLogoBar(int state);
	void showTitleSteps(int visibility, int step);
	// 设置步骤流程的解释信息
	void setTitleStep1Content( String content);
	void setTitleStep2Content( String content);
	// 设置流程的描述
	public void setTitleDesc(int visibility,  String str);
	void pushViewToStack(BaseContainerView view);
	void popViewFromStack();
	void pushDialogToStack(Dialog dialog);
	void popDialogFromStack();
	// 退栈的时候刷新底下的view内容
	void popViewFromStackWithUpdatedContent();
	
	void showWaitingDialog();
	
	void cancelWaitingDialog();
	
	void showToastMsg(String msg);

}
